package me.peldevia

/**
 * The root of every failure the client reports; a caller can catch this one type.
 */
public sealed class SpooException(message: String, cause: Throwable? = null) : Exception(message, cause)
