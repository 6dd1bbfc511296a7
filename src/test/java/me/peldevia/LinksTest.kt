/*
 * Checks the Links calls against a mocked server. For each call it verifies the method, the
 * encoded path, the query string and the exact JSON body sent, and how the answers decode,
 * including timestamps given as epoch seconds or as ISO text, statuses, bulk outcomes and
 * tri-state updates.
 */
package me.peldevia

import io.ktor.http.HttpMethod
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking

class LinksTest {
    /**
     * Shared link answer. created_at is an epoch-seconds number and meta_tags gives only a title.
     */
    private val link = """{"id":"l1","alias":"docs","short_url":"https://s.test/docs","long_url":"https://example.com",
        "created_at":1800000000,"status":"ACTIVE","meta_tags":{"title":"Docs"}}"""

    @Test
    fun `create sends the built request and returns the link`() = runBlocking {
        val mock = Mocked { json(link) }
        val created = mock.client.links.create {
            longUrl = "https://example.com"
            alias = "docs"
            expireAfter = Instant.parse("2027-01-01T00:00:00Z")
            geoRules = mapOf("DE" to "https://example.de")
        }
        assertEquals(Instant.fromEpochSeconds(1800000000), created.createdAt)
        assertEquals(LinkStatus.ACTIVE, created.status)
        assertEquals("Docs", created.metaTags?.title)
        val request = mock.requests.single()
        assertEquals(HttpMethod.Post, request.method)
        assertEquals("/api/v1/shorten", request.url.encodedPath)
        // expire_after goes out as ISO text. Options the block never set are left out of the body
        // entirely.
        assertEquals(
            """{"long_url":"https://example.com","alias":"docs","expire_after":"2027-01-01T00:00:00Z","geo_rules":{"DE":"https://example.de"}}""",
            request.text,
        )
    }

    @Test
    fun `create without longUrl sends nothing`() {
        val mock = Mocked { json(link) }
        // createLink calls builder.build() before send, so a missing longUrl throws
        // IllegalArgumentException and no request is recorded.
        assertFailsWith<IllegalArgumentException> { runBlocking { mock.client.links.create { alias = "x" } } }
        assertTrue(mock.requests.isEmpty())
    }

    @Test
    fun `bulkCreate sends the urls and returns each outcome`() = runBlocking {
        val mock = Mocked {
            // One item succeeded and one was not attempted. Each result carries its own ok flag
            // and error code.
            json("""{"summary":{"total":2,"succeeded":1,"failed":1},"results":[{"id":"l1","alias":"a","ok":true},
                {"id":"1","ok":false,"error_code":"not_attempted","error":"cap"}]}""")
        }
        val outcome = mock.client.links.bulkCreate(listOf(CreateLinkRequest("https://a.test"), CreateLinkRequest("https://b.test")))
        assertEquals(BulkSummary(2, 1, 1), outcome.summary)
        assertEquals(BulkErrorCode.NOT_ATTEMPTED, outcome.results[1].errorCode)
        assertEquals("/api/v1/shorten/bulk", mock.requests.single().url.encodedPath)
        // Each request is wrapped under "urls" and serializes only the field it set.
        assertEquals("""{"urls":[{"long_url":"https://a.test"},{"long_url":"https://b.test"}]}""", mock.requests.single().text)
    }

    @Test
    fun `list sends the paging and sorting and returns the page`() = runBlocking {
        val mock = Mocked {
            // created_at arrives as ISO text and expire_after as an epoch-seconds number. The test
            // checks that both decode to Instant.
            json("""{"items":[{"id":"l1","password_set":true,"created_at":"2026-12-17T10:00:00Z","expire_after":1800000000}],
                "page":2,"pageSize":1,"total":3,"hasNext":true}""")
        }
        val page = mock.client.links.list(2, 1, SortBy.TOTAL_CLICKS, SortOrder.ASCENDING)
        assertEquals(Instant.parse("2026-12-17T10:00:00Z"), page.items.single().createdAt)
        assertEquals(Instant.fromEpochSeconds(1800000000), page.items.single().expireAfter)
        assertTrue(page.hasNext)
        // Parameters keep the order list() builds them in, and the sort options go out as their
        // wire names.
        assertEquals("page=2&pageSize=1&sortBy=total_clicks&sortOrder=asc", mock.requests.single().url.encodedQuery)
    }

    @Test
    fun `update leaves kept fields out and sends cleared ones as null`() = runBlocking {
        // An ID with a slash checks path encoding.
        val mock = Mocked { json("""{"id":"l/1","password_set":false,"status":"INACTIVE","updated_at":1800000000}""") }
        val updated = mock.client.links.update("l/1") {
            status(SettableStatus.INACTIVE)
            maxClicks(5)
            removePassword()
        }
        assertEquals(LinkStatus.INACTIVE, updated.status)
        val request = mock.requests.single()
        assertEquals(HttpMethod.Patch, request.method)
        // encodeURLPathPart turns "/" into %2F, so the ID stays a single path segment.
        assertEquals("/api/v1/urls/l%2F1", request.url.encodedPath)
        // removePassword sends an explicit null, the set fields send their values, and every
        // untouched field is omitted.
        assertEquals("""{"password":null,"max_clicks":5,"status":"INACTIVE"}""", request.text)
    }

    @Test
    fun `delete and purgeDomain call their paths`() = runBlocking {
        val mock = Mocked {
            // The handler tells purgeDomain, whose path ends in /urls, from delete.
            if (it.url.encodedPath.endsWith("/urls")) json("""{"message":"gone","count":2,"domain":"go.test"}""")
            else json("""{"message":"gone","id":"l1"}""")
        }
        assertEquals(DeletedLink("gone", "l1"), mock.client.links.delete("l1"))
        assertEquals(DomainPurge("gone", 2, "go.test"), mock.client.links.purgeDomain("go.test"))
        assertEquals(listOf("/api/v1/urls/l1", "/api/v1/domains/go.test/urls"), mock.requests.map { it.url.encodedPath })
        // Both calls use DELETE, not just their own paths.
        assertTrue(mock.requests.all { it.method == HttpMethod.Delete })
    }
}
