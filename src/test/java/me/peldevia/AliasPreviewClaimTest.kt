/*
 * Exercises the alias check, preview, claim, anonymous creation and emoji calls against a mocked
 * server. Each test checks the decoded answer and also what went out on the wire: the
 * percent-encoded path and query, the JSON body, and whether an Authorization header was attached.
 */
package me.peldevia

import io.ktor.http.HttpStatusCode
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class AliasPreviewClaimTest {
    /**
     * Shared link answer. It carries a claim_token, which the anonymous-creation test reads back.
     */
    private val link = """{"id":"l1","alias":"a","short_url":"s","long_url":"https://e.test","created_at":1,"status":"ACTIVE","claim_token":"t1"}"""

    @Test
    fun `checkAlias sends the alias and reads the reason, unknown codes as UNKNOWN`() = runBlocking {
        // Only the alias "docs" gets the reason "taken". Every other alias gets a reason name the
        // test expects to decode as UNKNOWN rather than fail.
        val mock = Mocked { json(if (it.url.parameters["alias"] == "docs") """{"available":false,"reason":"taken"}""" else """{"available":false,"reason":"new_rule"}""") }
        assertEquals(AliasCheck(false, AliasIssue.TAKEN), mock.client.links.checkAlias("docs"))
        assertEquals(AliasIssue.UNKNOWN, mock.client.links.checkAlias("🚀").reason)
        // The second request is the emoji check, and its alias goes into the query percent-encoded
        // byte by byte.
        assertEquals("/api/v1/aliases/check?alias=%F0%9F%9A%80", mock.requests[1].url.encodedPathAndQuery)
    }

    @Test
    fun `preview is sent without credentials and a missing password is an AuthenticationException`() = runBlocking {
        val mock = Mocked {
            // Without a password the handler answers 401 password_required, and Transport maps
            // every 401 to AuthenticationException.
            if (it.url.parameters["password"] == null) json("""{"code":"password_required"}""", HttpStatusCode.Unauthorized)
            else json("""{"alias":"🚀","generation":"v2","destination":{"url":"https://e.test/p","domain":"e.test","path":"/p","is_https":true},
                "geo_destinations":[{"url":"http://e.de/","domain":"e.de","path":"/","is_https":false,"countries":["DE"]}]}""")
        }
        val preview = mock.client.links.preview("🚀", password = "pw")
        assertEquals(Generation.V2, preview.generation)
        assertEquals(listOf("DE"), preview.geoDestinations.single().countries)
        assertEquals("/api/v1/preview/%F0%9F%9A%80?password=pw", mock.requests[0].url.encodedPathAndQuery)
        // preview sends with authenticated = false, so no header goes out even though the default
        // mocked client has an API key.
        assertNull(mock.requests[0].headers["Authorization"])
        // assertFailsWith takes a non-suspending block, hence the nested runBlocking.
        val error = assertFailsWith<AuthenticationException> { runBlocking { mock.client.links.preview("🚀") } }
        assertTrue(error.isPasswordRequired)
    }

    @Test
    fun `claim sends the claims and reads each status, unknown ones as UNKNOWN`() = runBlocking {
        val mock = Mocked { json("""{"results":[{"url_id":"l1","status":"claimed"},{"url_id":"l2","status":"later"}],"claimed":1}""") }
        val outcome = mock.client.links.claim(listOf(ClaimRequest("l1", "t1"), ClaimRequest("l2", "t2")))
        assertEquals(listOf(ClaimStatus.CLAIMED, ClaimStatus.UNKNOWN), outcome.results.map { it.status })
        // Claims are wrapped under "claims", each with url_id and token, in the order given.
        assertEquals("""{"claims":[{"url_id":"l1","token":"t1"},{"url_id":"l2","token":"t2"}]}""", mock.requests.single().text)
    }

    @Test
    fun `public links are created without credentials and carry a claim token`() = runBlocking {
        val mock = Mocked { json(link) }
        assertEquals("t1", mock.client.publicLinks.create { longUrl = "https://e.test" }.claimToken)
        // PublicLinks.create passes authenticated = false to createLink, so the key is not sent.
        assertNull(mock.requests.single().headers["Authorization"])
        assertEquals("/api/v1/shorten", mock.requests.single().url.encodedPath)
    }

    @Test
    fun `emoji links are created with the emoji alias type and the catalogue is listed`() = runBlocking {
        val mock = Mocked { json(if (it.url.encodedPath == "/api/v1/emojis") """[{"c":"🚀","n":"rocket","g":"travel","gen":true}]""" else link) }
        mock.client.emoji.create { longUrl = "https://e.test"; alias = "🚀" }
        // Emoji.create sets aliasType to EMOJI before the caller's block runs, so alias_type is
        // sent even though the block sets only longUrl and alias.
        assertEquals("""{"long_url":"https://e.test","alias":"🚀","alias_type":"emoji"}""", mock.requests[0].text)
        // The test expects the catalogue's short keys c, n, g and gen to fill EmojiEntry's four
        // fields in that order.
        assertEquals(listOf(EmojiEntry("🚀", "rocket", "travel", true)), mock.client.emoji.list())
    }
}
