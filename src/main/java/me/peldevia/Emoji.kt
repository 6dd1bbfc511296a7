package me.peldevia

import me.peldevia.internal.Transport

/** Emoji calls. */
public class Emoji internal constructor(
    private val transport: Transport,
)
