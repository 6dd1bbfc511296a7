package me.peldevia

import me.peldevia.internal.Transport

/** Stats calls. */
public class Stats internal constructor(
    private val transport: Transport,
)
