package me.peldevia

import me.peldevia.internal.Transport

/** Links calls. */
public class Links internal constructor(
    private val transport: Transport,
)
