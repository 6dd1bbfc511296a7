package me.peldevia

import kotlin.time.Instant

/**
 * Query parameters for stats requests.
 *
 * @property startDate Start of the date range. `null` omits the filter.
 * @property endDate End of the date range. `null` omits the filter.
 * @property groupBy Dimensions to group analytics by.
 * @property metrics Metrics to include in the response.
 * @property timezone Timezone name (e.g. `"Europe/Berlin"`), or `null` to omit it.
 * @property filters Per-dimension value filters.
 *
 *   ```kotlin
 *   val query = StatsQuery(filters = mapOf(FilterDimension.COUNTRY to listOf("DE", "US")))
 *   ```
 */
public data class StatsQuery(
    public val startDate: Instant? = null,
    public val endDate: Instant? = null,
    public val groupBy: List<Dimension> = emptyList(),
    public val metrics: List<Metric> = emptyList(),
    public val timezone: String? = null,
    public val filters: Map<FilterDimension, List<String>> = emptyMap(),
)
