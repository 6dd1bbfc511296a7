package me.peldevia

import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonElement
import me.peldevia.internal.Transport
import me.peldevia.oauth.OAuth
import me.peldevia.oauth.Session

/**
 * spoo.me API client. Direct HTTP/JSON against the spoo.me REST API; the mechanics are [internal].
 *
 * A malformed `baseUrl` is an [IllegalArgumentException] (a programmer error, not a recoverable
 * [SpooException]).
 */
public class SpooClient(private val config: SpooConfig) : AutoCloseable {

    /**
     * Convenience constructor mirroring the primary's fields; builds a [SpooConfig] from them.
     */
    public constructor(
        apiKey: String? = null,
        session: Session? = null,
        baseUrl: String = DEFAULT_BASE_URL,
    ) : this(SpooConfig(apiKey = apiKey, session = session, baseUrl = baseUrl))

    init {
        // The baseUrl must be an http or https URL. IllegalArgumentException for a programmer error.
        require(config.baseUrl.startsWith("http://") || config.baseUrl.startsWith("https://")) {
            "baseUrl must be an http or https URL, got ${config.baseUrl}"
        }
    }

    @PublishedApi
    internal val transport: Transport = Transport(config, config.engine)

    /** Link operations. */
    public val links: Links = Links(transport)

    /** Analytics. */
    public val stats: Stats = Stats(transport)

    /** The public short-creation endpoint. */
    public val publicLinks: PublicLinks = PublicLinks(transport)

    /** Emoji short-link creation. */
    public val emoji: Emoji = Emoji(transport)

    /** The session authentication lifecycle. */
    public val auth: Auth = Auth(transport)

    /** OAuth, against the base URL without a trailing slash. */
    public val oauth: OAuth = OAuth(transport, config.baseUrl.trimEnd('/'))

    /**
     * Issues a GET carrying no request body, returning the body decoded as [T]. The public escape
     * hatch for an endpoint the SDK has not yet given a typed method; the sibling of [post],
     * [patch], and [delete].
     */
    public suspend inline fun <reified T> get(
        path: String,
        query: List<Pair<String, String>> = emptyList(),
    ): T {
        val response = transport.send(HttpMethod.Get, path, query)
        // T is reified, so decode receives the caller's concrete type rather than an erased one.
        return transport.decode<T>(response)
    }

    /**
     * Issues a POST carrying [body], returning the body decoded as [T] (see [get]). `body` defaults
     * to `null` so a body-less POST is expressible.
     */
    public suspend inline fun <reified T> post(
        path: String,
        body: JsonElement? = null,
    ): T {
        // body is passed by name, skipping the query argument that get supplies. A null body gives
        // a body-less POST.
        val response = transport.send(HttpMethod.Post, path, body = body)
        return transport.decode<T>(response)
    }

    /**
     * Issues a PATCH carrying [body], returning the body decoded as [T]. See [post] for the
     * nullable-body shape.
     */
    public suspend inline fun <reified T> patch(
        path: String,
        body: JsonElement? = null,
    ): T {
        val response = transport.send(HttpMethod.Patch, path, body = body)
        return transport.decode<T>(response)
    }

    /**
     * Issues a DELETE carrying no request body, returning the body decoded as [T].
     */
    public suspend inline fun <reified T> delete(path: String): T {
        // DELETE passes neither a query nor a body.
        val response = transport.send(HttpMethod.Delete, path)
        return transport.decode<T>(response)
    }

    /** Closes the underlying transport. Always call this (or use the client in a `use` block). */
    override fun close(): Unit = transport.close()
}
