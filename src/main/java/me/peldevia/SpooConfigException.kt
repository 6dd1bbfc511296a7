package me.peldevia

/**
 * The [SpooClient] could not be configured.
 */
public class SpooConfigException(message: String) : SpooException(message)
