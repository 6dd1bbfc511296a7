/*
 * Carries every call the client makes. send builds the URL, attaches credentials and checks the
 * status. On a 401 with code token_expired and a session present, it refreshes the session through
 * refreshCall, which calls back into send, and then replays the request once. failure turns the
 * error body and headers into the matching exception, and decode parses a successful body with the
 * shared wireJson settings.
 */
package me.peldevia.internal

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.content.TextContent
import io.ktor.http.isSuccess
import kotlin.time.Instant
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import me.peldevia.AuthenticationException
import me.peldevia.ContentBlockedException
import me.peldevia.RateLimitInfo
import me.peldevia.RequestFailedException
import me.peldevia.SpooApiException
import me.peldevia.SpooConfig
import me.peldevia.SpooDecodeException
import me.peldevia.oauth.refreshCall

/**
 * Sends the client's HTTP calls: builds the URL, adds the credentials, turns a non-2xx answer
 * into a [SpooApiException], and refreshes an expired session once.
 */
@PublishedApi
internal class Transport(private val config: SpooConfig, engine: HttpClientEngine?) {
    /**
     * An engine passed in is used as is; without one a CIO client is created.
     */
    private val client: HttpClient = if (engine != null) HttpClient(engine) else HttpClient(CIO)
    /**
     * Every path begins with "/", so a trailing slash on the configured base URL would otherwise
     * produce "//" in the joined URL.
     */
    private val baseUrl = config.baseUrl.trimEnd('/')

    /** Sends one request; throws a [SpooApiException] for a non-2xx answer. */
    suspend fun send(
        method: HttpMethod,
        path: String,
        query: List<Pair<String, String>> = emptyList(),
        body: JsonElement? = null,
        authenticated: Boolean = true,
    ): HttpResponse {
        val response = execute(method, path, query, body, authenticated)
        if (response.status.isSuccess()) return response
        val error = failure(response)
        val session = config.session
        // Any other failure is thrown at once. An API-key-only configuration has no session, and
        // unauthenticated calls never try a refresh. refreshCall itself sends with authenticated =
        // false, so a failing refresh cannot trigger another refresh.
        if (!authenticated || session == null || error.status != 401 || error.code != "token_expired") throw error
        // The access token has expired: trade the refresh token for a new pair and try once more.
        session.tokens = refreshCall(this, session.tokens.refreshToken)
        // execute reads the tokens from config.session again, so the retry carries the new access
        // token. A second failure is thrown as is, with no further refresh.
        return execute(method, path, query, body, authenticated).also { if (!it.status.isSuccess()) throw failure(it) }
    }

    /** Decodes the body of [response] as [T]; a body that does not fit is a [SpooDecodeException]. */
    suspend inline fun <reified T> decode(response: HttpResponse): T {
        val text = response.bodyAsText()
        return try {
            // kotlinx.serialization's SerializationException extends IllegalArgumentException, so
            // missing or mistyped fields end up in the catch below. Other exceptions pass through
            // unchanged.
            wireJson.decodeFromString<T>(text)
        } catch (e: IllegalArgumentException) {
            throw SpooDecodeException("could not decode the answer: ${e.message}", e)
        }
    }

    /** Closes the HTTP client. */
    fun close(): Unit = client.close()

    private suspend fun execute(
        method: HttpMethod,
        path: String,
        query: List<Pair<String, String>>,
        body: JsonElement?,
        authenticated: Boolean,
    ): HttpResponse {
        // Parameters appended through URLBuilder are encoded by Ktor, so a value such as "a b"
        // goes out as "a+b".
        val url = URLBuilder(baseUrl + path).apply { query.forEach { (k, v) -> parameters.append(k, v) } }.build()
        // An API key takes precedence over a session's access token.
        val token = config.apiKey ?: config.session?.tokens?.accessToken
        return client.request(url) {
            this.method = method
            // Public calls send no Authorization header even when a key or session exists.
            if (authenticated && token != null) header(HttpHeaders.Authorization, "Bearer $token")
            if (body != null) setBody(TextContent(wireJson.encodeToString(JsonElement.serializer(), body), ContentType.Application.Json))
        }
    }

    private suspend fun failure(response: HttpResponse): SpooApiException {
        val text = response.bodyAsText()
        // A body that is not JSON, or is JSON but not an object, leaves error null. A plain-text
        // body such as "slow down" then gets code "unknown" and the status description as its
        // message.
        val error = runCatching { wireJson.parseToJsonElement(text) as? JsonObject }.getOrNull()
        // A field that is missing, JSON null, or an object or array reads as null instead of
        // throwing.
        fun field(name: String) = runCatching { error?.get(name)?.jsonPrimitive?.contentOrNull }.getOrNull()
        val code = field("code") ?: "unknown"
        val message = field("message") ?: response.status.description
        val headers = response.headers
        val rateLimit = RateLimitInfo(
            limit = headers["X-RateLimit-Limit"]?.toIntOrNull(),
            remaining = headers["X-RateLimit-Remaining"]?.toIntOrNull(),
            resetAt = headers["X-RateLimit-Reset"]?.toLongOrNull()?.let(Instant::fromEpochSeconds),
        )
        val status = response.status.value
        val requestId = headers["X-Request-Id"]
        val offending = field("field")
        // Status is checked before code, so a 401 that also carries content_blocked becomes an
        // AuthenticationException.
        return when {
            status == 401 -> AuthenticationException(status, code, message, offending, requestId, rateLimit, text)
            code == "content_blocked" -> ContentBlockedException(status, code, message, offending, requestId, rateLimit, text)
            else -> RequestFailedException(status, code, message, offending, requestId, rateLimit, text)
        }
    }
}
