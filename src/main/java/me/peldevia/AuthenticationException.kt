/*
 * Passes every error detail unchanged to SpooApiException and adds one check on the inherited code
 * string.
 */
package me.peldevia

public class AuthenticationException(
    status: Int,
    code: String,
    message: String,
    field: String?,
    requestId: String?,
    rateLimit: RateLimitInfo,
    rawBody: String?
) : SpooApiException(status, code, message, field, requestId, rateLimit, rawBody) {

    /**
     * Either code yields true, so a missing password and a wrong one are reported alike.
     */
    public val isPasswordRequired: Boolean
        get() = code == "password_required" || code == "invalid_password"
}
