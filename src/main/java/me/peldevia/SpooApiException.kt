package me.peldevia

/**
 * A non-2xx API response. [SpooApiException] is sealed because the subclass set is closed; each
 * subclass is one class of HTTP failure, so a caller can branch by type.
 *
 * @property status the HTTP status the server returned.
 * @property code the server error `code` string.
 * @property message the human summary.
 * @property field the offending request parameter, when the server reported one.
 * @property requestId the server's per-request id, for support correlation.
 * @property rateLimit the rate-limit state parsed off the response.
 * @property rawBody the raw error body text, when there was one.
 */
public sealed class SpooApiException(
    public val status: Int,
    public val code: String,
    message: String,
    public val field: String?,
    public val requestId: String?,
    public val rateLimit: RateLimitInfo,
    public val rawBody: String?,
) : SpooException(message)
