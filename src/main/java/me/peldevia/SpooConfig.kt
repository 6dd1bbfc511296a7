package me.peldevia

/**
 * The default API base URL when [SpooConfig] is constructed without one.
 */
public const val DEFAULT_BASE_URL: String = "https://peldevia.me"
