package me.peldevia

/**
 * A response body could not be decoded into the typed result. [cause] carries the decoding
 * failure.
 */
public class SpooDecodeException(message: String, cause: Throwable? = null) : SpooException(message, cause)
