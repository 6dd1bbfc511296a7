/*
 * Supplies test doubles: a client wired to a MockEngine that logs each request before answering
 * it, plus helpers that build JSON responses and read a request's text body.
 */
package me.peldevia

import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.MockRequestHandleScope
import io.ktor.client.engine.mock.respond
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.http.headersOf
import me.peldevia.oauth.Session

/** A client on a MockEngine that records each request it is sent. */
class Mocked(
    apiKey: String? = "key",
    session: Session? = null,
    answer: suspend MockRequestHandleScope.(HttpRequestData) -> HttpResponseData,
) {
    /**
     * Each request is appended before the answer runs, so it is logged even when the answer
     * throws.
     */
    val requests = mutableListOf<HttpRequestData>()
    val client = SpooClient(
        SpooConfig(apiKey, session, "https://api.test/", MockEngine { requests += it; answer(it) }),
    )
}

fun MockRequestHandleScope.json(text: String, status: HttpStatusCode = HttpStatusCode.OK, vararg extra: Pair<String, String>) =
    respond(text, status, headersOf(HttpHeaders.ContentType to listOf("application/json"), *extra.map { it.first to listOf(it.second) }.toTypedArray()))

/**
 * Null when the body is not TextContent, as for a request without a text payload.
 */
val HttpRequestData.text: String? get() = (body as? TextContent)?.text
