package me.peldevia

/** Thrown for a non-2xx answer that is neither an authentication failure nor blocked content. */
public class RequestFailedException(
    status: Int,
    code: String,
    message: String,
    field: String?,
    requestId: String?,
    rateLimit: RateLimitInfo,
    rawBody: String?,
) : SpooApiException(status, code, message, field, requestId, rateLimit, rawBody)
