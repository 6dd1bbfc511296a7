/*
 * Checks the stats client against a mock engine: each test answers with a canned body, calls one
 * stats method, then asserts both the decoded result and the exact encoded query that was sent.
 * The shared JSON report feeds the two decoding tests, and the export test answers with raw bytes
 * instead.
 */
package me.peldevia

import io.ktor.client.engine.mock.respond
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking

class StatsTest {
    private val report = """{"scope":"all","timezone":"Europe/Berlin","time_range":{"start_date":"2026-12-01T00:00:00Z"},
        "summary":{"total_clicks":3,"unique_clicks":2,"last_click":"2026-12-17T10:00:00Z"},
        "metrics":{"clicks_by_browser":[{"browser":"Chrome","clicks":3}]},"time_bucket_info":{"strategy":"hourly"},
        "computed_metrics":{"unique_click_rate":0.6667,"repeat_click_rate":0.3333,"average_clicks_per_visitor":1.5}}"""

    @Test
    fun `link stats send the query as parameters and decode the report`() = runBlocking {
        val mock = Mocked { json(report) }
        val query = StatsQuery(
            startDate = Instant.parse("2026-12-01T00:00:00Z"),
            endDate = Instant.parse("2026-12-18T00:00:00Z"),
            groupBy = listOf(Dimension.BROWSER, Dimension.TIME),
            metrics = listOf(Metric.UNIQUE_CLICKS),
            timezone = "Europe/Berlin",
            filters = mapOf(FilterDimension.COUNTRY to listOf("DE", "US"), FilterDimension.CITY to emptyList()),
        )
        val stats = mock.client.stats.link("docs", query)
        assertEquals(StatsScope.ALL, stats.scope)
        assertEquals(Instant.parse("2026-12-17T10:00:00Z"), stats.summary.lastClick)
        assertEquals(1.5, stats.computedMetrics?.averageClicksPerVisitor)
        // Lists are comma-joined and percent-encoded, so groupBy BROWSER, TIME becomes
        // browser%2Ctime; the CITY filter with an empty list is dropped, leaving only
        // country=DE%2CUS after the short_code, dates and other fields.
        assertEquals(
            "short_code=docs&start_date=2026-12-01T00%3A00%3A00Z&end_date=2026-12-18T00%3A00%3A00Z" +
                "&group_by=browser%2Ctime&metrics=unique_clicks&timezone=Europe%2FBerlin&country=DE%2CUS",
            mock.requests.single().url.encodedQuery,
        )
    }

    @Test
    fun `account stats name the links and leave empty fields out`() = runBlocking {
        // Only the scope value is the quoted string all in the report, so this swaps the scope
        // alone and checks that it maps to ANON.
        val mock = Mocked { json(report.replace("\"all\"", "\"anon\"")) }
        assertEquals(StatsScope.ANON, mock.client.stats.account(AccountStatsRequest(shortCodes = listOf("a", "b"))).scope)
        // With no request argument, the client is expected to send an empty query string, as the
        // second recorded query shows.
        mock.client.stats.account()
        assertEquals(listOf("short_codes=a%2Cb", ""), mock.requests.map { it.url.encodedQuery })
    }

    @Test
    fun `export writes the body to stats dot extension`() = runBlocking {
        val mock = Mocked { respond(byteArrayOf(80, 75, 3, 4)) }
        val directory = Files.createTempDirectory("stats")
        val file = mock.client.stats.export(ExportFormat.CSV, directory, AccountStatsRequest(urlIds = listOf("l1")))
        // The file is expected in the given directory as stats.zip, holding the response bytes
        // unchanged.
        assertEquals(directory.resolve("stats.zip"), file)
        assertEquals(listOf<Byte>(80, 75, 3, 4), Files.readAllBytes(file).toList())
        // Format comes first, then the request's URL ids; fields left unset add nothing.
        assertEquals("format=csv&url_ids=l1", mock.requests.single().url.encodedQuery)
    }
}
