package me.peldevia

/**
 * Aggregate analytics request for one or more links within a [StatsQuery] window.
 *
 * @property query the [StatsQuery] window.
 * @property shortCodes short codes of the links.
 * @property urlIds public `id`s of the links.
 */
public data class AccountStatsRequest(
    val query: StatsQuery = StatsQuery(),
    val shortCodes: List<String> = emptyList(),
    val urlIds: List<String> = emptyList(),
)
