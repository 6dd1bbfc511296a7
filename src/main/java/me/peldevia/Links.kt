package me.peldevia

import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLPathPart
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import me.peldevia.internal.Transport
import me.peldevia.internal.wireJson

/** Link operations of the signed-in account. */
public class Links internal constructor(
    private val transport: Transport,
) {
    /** Shortens a URL (`POST /api/v1/shorten`); `longUrl` must be set in [block]. */
    public suspend fun create(block: CreateLinkBuilder.() -> Unit): Link =
        createLink(transport, CreateLinkBuilder().apply(block), authenticated = true)

    /** Shortens many URLs in one batch (`POST /api/v1/shorten/bulk`); each item succeeds or fails alone. */
    public suspend fun bulkCreate(requests: List<CreateLinkRequest>): BulkOutcome {
        val body = buildJsonObject { put("urls", wireJson.encodeToJsonElement(requests)) }
        return transport.decode(transport.send(HttpMethod.Post, "/api/v1/shorten/bulk", body = body))
    }

    /** One page of the account's links (`GET /api/v1/urls`). */
    public suspend fun list(
        page: Int = 1,
        pageSize: Int = 20,
        sortBy: SortBy = SortBy.CREATED_AT,
        sortOrder: SortOrder = SortOrder.DESCENDING,
    ): LinkPage {
        val query = listOf(
            "page" to page.toString(),
            "pageSize" to pageSize.toString(),
            "sortBy" to sortBy.wire,
            "sortOrder" to sortOrder.wire,
        )
        return transport.decode(transport.send(HttpMethod.Get, "/api/v1/urls", query))
    }

    /** Changes the fields set in [block] of link [id] (`PATCH /api/v1/urls/{id}`); the rest are kept. */
    public suspend fun update(id: String, block: UpdateLinkBuilder.() -> Unit): UpdatedLink {
        val body = UpdateLinkBuilder().apply(block).toWire()
        return transport.decode(transport.send(HttpMethod.Patch, "/api/v1/urls/${id.encodeURLPathPart()}", body = body))
    }

    /** Deletes link [id] (`DELETE /api/v1/urls/{id}`). */
    public suspend fun delete(id: String): DeletedLink =
        transport.decode(transport.send(HttpMethod.Delete, "/api/v1/urls/${id.encodeURLPathPart()}"))

    /** Deletes every link of the account under [domain] (`DELETE /api/v1/domains/{domain}/urls`). */
    public suspend fun purgeDomain(domain: String): DomainPurge =
        transport.decode(transport.send(HttpMethod.Delete, "/api/v1/domains/${domain.encodeURLPathPart()}/urls"))

    /** Tells whether [alias] can be used, and why not (`GET /api/v1/aliases/check`). */
    public suspend fun checkAlias(alias: String): AliasCheck =
        transport.decode(transport.send(HttpMethod.Get, "/api/v1/aliases/check", listOf("alias" to alias)))

    /** Where [alias] leads, without following it (`GET /api/v1/preview/{alias}`); sent without credentials. */
    public suspend fun preview(alias: String, password: String? = null): LinkPreview {
        val query = listOfNotNull(password?.let { "password" to it })
        val path = "/api/v1/preview/${alias.encodeURLPathPart()}"
        return transport.decode(transport.send(HttpMethod.Get, path, query, authenticated = false))
    }

    /** Moves anonymous links to the account with their claim tokens (`POST /api/v1/urls/claim`). */
    public suspend fun claim(claims: List<ClaimRequest>): ClaimOutcome {
        val body = buildJsonObject { put("claims", wireJson.encodeToJsonElement(claims)) }
        return transport.decode(transport.send(HttpMethod.Post, "/api/v1/urls/claim", body = body))
    }
}

/** Sends the request [builder] builds to `POST /api/v1/shorten`, with or without the credentials. */
internal suspend fun createLink(transport: Transport, builder: CreateLinkBuilder, authenticated: Boolean): Link {
    val body = wireJson.encodeToJsonElement(builder.build())
    return transport.decode(transport.send(HttpMethod.Post, "/api/v1/shorten", body = body, authenticated = authenticated))
}
