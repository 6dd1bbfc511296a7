package me.peldevia

import io.ktor.client.statement.readRawBytes
import io.ktor.http.HttpMethod
import java.nio.file.Files
import java.nio.file.Path
import me.peldevia.internal.Transport

/** Click analytics of one link or of the account, and exports of them. */
public class Stats internal constructor(
    private val transport: Transport,
) {
    /** The report on the link with [shortCode] (`GET /api/v1/stats?short_code=`). */
    public suspend fun link(shortCode: String, query: StatsQuery = StatsQuery()): StatsReport =
        transport.decode(transport.send(HttpMethod.Get, STATS_PATH, listOf("short_code" to shortCode) + query.params()))

    /** The report on the account's links, or on those [request] names (`GET /api/v1/stats`). */
    public suspend fun account(request: AccountStatsRequest = AccountStatsRequest()): StatsReport =
        transport.decode(transport.send(HttpMethod.Get, STATS_PATH, request.params()))

    /** Writes the report in [format] to `directory/stats.<extension>` and returns that path (`GET /api/v1/export`). */
    public suspend fun export(format: ExportFormat, directory: Path, request: AccountStatsRequest = AccountStatsRequest()): Path {
        val response = transport.send(HttpMethod.Get, "/api/v1/export", listOf("format" to format.wire) + request.params())
        return Files.write(directory.resolve("stats.${format.extension}"), response.readRawBytes())
    }

    private fun AccountStatsRequest.params(): List<Pair<String, String>> =
        listOfNotNull(
            shortCodes.takeIf { it.isNotEmpty() }?.let { "short_codes" to it.joinToString(",") },
            urlIds.takeIf { it.isNotEmpty() }?.let { "url_ids" to it.joinToString(",") },
        ) + query.params()

    private fun StatsQuery.params(): List<Pair<String, String>> =
        listOfNotNull(
            startDate?.let { "start_date" to it.toString() },
            endDate?.let { "end_date" to it.toString() },
            groupBy.takeIf { it.isNotEmpty() }?.let { "group_by" to it.joinToString(",") { d -> d.wire } },
            metrics.takeIf { it.isNotEmpty() }?.let { "metrics" to it.joinToString(",") { m -> m.wire } },
            timezone?.takeIf { it.isNotEmpty() }?.let { "timezone" to it },
        ) + filters.filterValues { it.isNotEmpty() }.map { (dimension, values) -> dimension.wire to values.joinToString(",") }

    private companion object {
        const val STATS_PATH = "/api/v1/stats"
    }
}
