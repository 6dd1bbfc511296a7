package me.peldevia

import kotlin.time.Instant

/**
 * The rate-limit state read off a response's `X-RateLimit-*` headers; a missing header is `null`.
 *
 * @property limit requests allowed in the window.
 * @property remaining requests left in the window.
 * @property resetAt when the window starts over.
 */
public data class RateLimitInfo(
    val limit: Int? = null,
    val remaining: Int? = null,
    val resetAt: Instant? = null,
)
