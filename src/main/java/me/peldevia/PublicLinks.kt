package me.peldevia

import me.peldevia.internal.Transport

/** Anonymous link creation: the link is owned by no one and comes back with its claim token. */
public class PublicLinks internal constructor(
    private val transport: Transport,
) {
    /** Shortens a URL without credentials (`POST /api/v1/shorten`). */
    public suspend fun create(block: CreateLinkBuilder.() -> Unit): Link =
        createLink(transport, CreateLinkBuilder().apply(block), authenticated = false)
}
