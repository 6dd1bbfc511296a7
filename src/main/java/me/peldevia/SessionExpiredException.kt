package me.peldevia

/**
 * A refresh-token session the SDK holds can no longer be used: the server rejected a refresh
 * exchange. This is **not** an [SpooApiException]: there is no HTTP error body to map to a
 * `code`/`status`, so the refresh failure is its own branch.
 *
 * @property cause the underlying refresh failure, when one was captured.
 */
public class SessionExpiredException internal constructor(cause: Throwable? = null) :
    SpooException("session expired: refresh token was rejected", cause)
