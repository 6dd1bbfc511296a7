/*
 * Runs a live walkthrough: creates two links, lists, updates and previews them, then fetches
 * account stats grouped by browser, printing each result.
 */
package me.peldevia.example

import kotlinx.coroutines.runBlocking
import me.peldevia.AccountStatsRequest
import me.peldevia.Dimension
import me.peldevia.MetaTags
import me.peldevia.SettableStatus
import me.peldevia.SpooClient
import me.peldevia.StatsQuery

/** Runs the main calls against the service at PELDEVIA_BASE_URL with PELDEVIA_API_KEY and prints what comes back. */
fun main(): Unit = runBlocking {
    // The base URL is required and fails fast when unset, while a missing API key is passed on as
    // null.
    val baseUrl = System.getenv("PELDEVIA_BASE_URL") ?: error("set PELDEVIA_BASE_URL")
    // use closes the client once the block finishes or throws.
    SpooClient(apiKey = System.getenv("PELDEVIA_API_KEY"), baseUrl = baseUrl).use { client ->
        val docs = client.links.create {
            longUrl = "https://example.com/docs"
            password = "open-sesame"
            geoRules = mapOf("DE" to "https://example.de/docs")
            metaTags = MetaTags("Docs")
        }
        val blog = client.links.create { longUrl = "https://example.com/blog" }
        println("created: $docs\ncreated: $blog")
        println("listed: ${client.links.list(pageSize = 10).items.map { "${it.alias} -> ${it.longUrl}" }}")
        // The blog link is capped at 100 clicks and set inactive in one update block.
        println("updated: ${client.links.update(blog.id) { maxClicks(100); status(SettableStatus.INACTIVE) }}")
        // The preview sends the same password that was set when docs was created.
        println("preview: ${client.links.preview(docs.alias, password = "open-sesame")}")
        val stats = client.stats.account(AccountStatsRequest(StatsQuery(groupBy = listOf(Dimension.BROWSER))))
        println("stats: ${stats.summary} ${stats.metrics}")
    }
}
