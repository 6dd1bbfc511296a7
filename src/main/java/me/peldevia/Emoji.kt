package me.peldevia

import io.ktor.http.HttpMethod
import me.peldevia.internal.Transport

/** Emoji short links. */
public class Emoji internal constructor(
    private val transport: Transport,
) {
    /** Shortens a URL under an emoji alias; [block] may choose the alias (`POST /api/v1/shorten`). */
    public suspend fun create(block: CreateLinkBuilder.() -> Unit): Link =
        createLink(transport, CreateLinkBuilder().apply { aliasType = AliasKind.EMOJI }.apply(block), authenticated = true)

    /** The emoji catalogue (`GET /api/v1/emojis`). */
    public suspend fun list(): List<EmojiEntry> = transport.decode(transport.send(HttpMethod.Get, "/api/v1/emojis"))
}
