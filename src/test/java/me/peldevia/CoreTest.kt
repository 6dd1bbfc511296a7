/*
 * Covers the client's core paths against a mocked server: reading the account with an API key, the
 * OAuth URL, code exchange and refresh, the one-time refresh-and-retry of an expired session, the
 * raw get, post, patch and delete calls, the mapping of error answers to exception types, and
 * rejection of bad configurations.
 */
package me.peldevia

import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import me.peldevia.oauth.DeviceTokens
import me.peldevia.oauth.Session
import me.peldevia.oauth.TokenPair

class CoreTest {
    @Test
    fun `auth me sends the api key and returns the user`() = runBlocking {
        val mock = Mocked { json("""{"user":{"id":"u1","email":"a@b.c","auth_providers":[{"provider":"github"}]}}""") }
        val user = mock.client.auth.me()
        assertEquals(User("u1", "a@b.c", authProviders = listOf(AuthProvider("github"))), user)
        val request = mock.requests.single()
        assertEquals("https://api.test/auth/me", request.url.toString())
        assertEquals("Bearer key", request.headers["Authorization"])
    }

    @Test
    fun `oauth builds the sign-in url, exchanges a code and refreshes tokens`() = runBlocking {
        // With no API key and no session, the OAuth calls go out without an Authorization header.
        val mock = Mocked(apiKey = null) {
            if (it.url.encodedPath == "/auth/device/token") {
                json("""{"access_token":"a1","refresh_token":"r1","user":{"id":"u1"}}""")
            } else {
                json("""{"access_token":"a2","refresh_token":"r2"}""")
            }
        }
        // Building the sign-in URL sends nothing: requests[0] below is already the code exchange.
        assertEquals(
            "https://api.test/auth/device/login?app_id=cli&state=s&code_challenge=c&code_challenge_method=S256",
            mock.client.oauth.authorizationUrl("cli", "s", "c"),
        )
        assertEquals(DeviceTokens("a1", "r1", User("u1")), mock.client.oauth.exchangeCode("code", "verifier"))
        assertEquals(TokenPair("a2", "r2"), mock.client.oauth.refreshTokens("r1"))
        assertEquals("""{"code":"code","code_verifier":"verifier"}""", mock.requests[0].text)
        assertEquals("""{"refresh_token":"r1"}""", mock.requests[1].text)
        assertNull(mock.requests[0].headers["Authorization"])
    }

    @Test
    fun `an expired session refreshes once and retries`() = runBlocking {
        // Starts with access token "old" and refresh token "r1".
        val session = Session(TokenPair("old", "r1"))
        val mock = Mocked(apiKey = null, session = session) {
            when {
                it.url.encodedPath == "/auth/device/refresh" -> json("""{"access_token":"new","refresh_token":"r2"}""")
                // The handler rejects only the old token, so the replay after the refresh
                // succeeds.
                it.headers["Authorization"] == "Bearer old" -> json("""{"code":"token_expired"}""", HttpStatusCode.Unauthorized)
                else -> json("""{"user":{"id":"u1"}}""")
            }
        }
        assertEquals("u1", mock.client.auth.me().id)
        // Transport replaced the pair in the same Session object the test holds.
        assertEquals(TokenPair("new", "r2"), session.tokens)
        // Exactly three calls are made: the first attempt, the refresh and the single retry.
        assertEquals(listOf("/auth/me", "/auth/device/refresh", "/auth/me"), mock.requests.map { it.url.encodedPath })
        assertEquals("Bearer new", mock.requests[2].headers["Authorization"])
    }

    @Test
    fun `a rejected refresh is a SessionExpiredException`() {
        // Every answer, including the refresh, is 401 token_expired. refreshCall turns the
        // refresh's failure into SessionExpiredException.
        val mock = Mocked(apiKey = null, session = Session(TokenPair("old", "bad"))) {
            json("""{"code":"token_expired"}""", HttpStatusCode.Unauthorized)
        }
        assertFailsWith<SessionExpiredException> { runBlocking { mock.client.auth.me() } }
        // After the refresh fails, /auth/me is not tried a third time.
        assertEquals(2, mock.requests.size)
    }

    @Test
    fun `raw calls send what they are given and decode the answer`() = runBlocking {
        // The handler echoes the HTTP method, so each raw helper can be checked against the verb
        // it sends.
        val mock = Mocked { json("""{"echo":"${it.method.value}"}""") }
        val body = buildJsonObject { put("a", 1) }
        assertEquals("GET", mock.client.get<Map<String, String>>("/x", listOf("q" to "a b"))["echo"])
        assertEquals("POST", mock.client.post<Map<String, String>>("/x", body)["echo"])
        assertEquals("PATCH", mock.client.patch<Map<String, String>>("/x", body)["echo"])
        assertEquals("DELETE", mock.client.delete<Map<String, String>>("/x/y")["echo"])
        assertEquals("https://api.test/x?q=a+b", mock.requests[0].url.toString())
        // GET and DELETE carry no body, and POST and PATCH send the JSON object unchanged.
        assertEquals(listOf(null, """{"a":1}""", """{"a":1}""", null), mock.requests.map { it.text })
        assertEquals(HttpMethod.Delete, mock.requests[3].method)
        assertEquals("/x/y", mock.requests[3].url.encodedPath)
    }

    @Test
    fun `error answers map to their exception types`() {
        // Builds a fresh client whose every answer has the given status and body, plus request-id
        // and rate-limit headers.
        fun failing(status: HttpStatusCode, body: String) = Mocked {
            json(body, status, "X-Request-Id" to "req-1", "X-RateLimit-Limit" to "60",
                "X-RateLimit-Remaining" to "0", "X-RateLimit-Reset" to "1800000000")
        }.client
        val auth = assertFailsWith<AuthenticationException> {
            // 401 wins whatever the code, and password_required sets isPasswordRequired.
            runBlocking { failing(HttpStatusCode.Unauthorized, """{"code":"password_required","message":"m"}""").auth.me() }
        }
        assertTrue(auth.isPasswordRequired)
        assertEquals("req-1", auth.requestId)
        val blocked = assertFailsWith<ContentBlockedException> {
            // 403 with code content_blocked maps to ContentBlockedException and keeps the
            // offending field.
            runBlocking { failing(HttpStatusCode.Forbidden, """{"code":"content_blocked","message":"no","field":"long_url"}""").auth.me() }
        }
        assertEquals("long_url", blocked.field)
        val limited = assertFailsWith<RequestFailedException> {
            // 429 with a plain-text body: no code can be parsed, so the fallbacks apply and the
            // raw text is kept.
            runBlocking { failing(HttpStatusCode.TooManyRequests, "slow down").auth.me() }
        }
        // The reset header 1800000000 is read as epoch seconds, and limit and remaining as
        // integers.
        assertEquals(RateLimitInfo(60, 0, Instant.fromEpochSeconds(1800000000)), limited.rateLimit)
        assertEquals("unknown", limited.code)
        assertEquals("slow down", limited.rawBody)
        // A user object without the required id fails to decode, which surfaces as
        // SpooDecodeException rather than IllegalArgumentException.
        assertFailsWith<SpooDecodeException> { runBlocking { Mocked { json("""{"user":{}}""") }.client.auth.me() } }
    }

    @Test
    fun `a bad configuration is refused`() {
        // The test expects an API key and a session together to be refused, and a non-HTTP base
        // URL to be rejected.
        assertFailsWith<SpooConfigException> { SpooConfig(apiKey = "k", session = Session(TokenPair("a", "r"))) }
        assertFailsWith<IllegalArgumentException> { SpooClient(baseUrl = "ftp://api.test") }
    }
}
