package me.peldevia

/** Thrown when the API rejects a request because its content is blocked. */
public class ContentBlockedException(
    status: Int,
    code: String,
    message: String,
    field: String?,
    requestId: String?,
    rateLimit: RateLimitInfo,
    rawBody: String?,
) : SpooApiException(status, code, message, field, requestId, rateLimit, rawBody)
