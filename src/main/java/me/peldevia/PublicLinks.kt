package me.peldevia

import me.peldevia.internal.Transport

/** PublicLinks calls. */
public class PublicLinks internal constructor(
    private val transport: Transport,
)
