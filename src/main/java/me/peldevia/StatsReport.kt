/*
 * Describes one statistics report for kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package me.peldevia

import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Decoding fails when scope, timezone, timeRange or summary is missing, since they have no
 * defaults; the other fields fall back to empty or null. Metrics stay as untyped JsonObject lists
 * keyed by name.
 */
@Serializable
data class StatsReport(
    val scope: StatsScope,
    val filters: Map<String, List<String>> = emptyMap(),
    @SerialName("group_by")
    val groupBy: List<String> = emptyList(),
    val timezone: String,
    @SerialName("time_range")
    val timeRange: TimeRange,
    val summary: StatsSummary,
    val metrics: Map<String, List<JsonObject>> = emptyMap(),
    @SerialName("generated_at")
    val generatedAt: Instant? = null,
    @SerialName("short_code")
    val shortCode: String? = null,
    @SerialName("time_bucket_info")
    val timeBucketInfo: TimeBucketInfo? = null,
    @SerialName("computed_metrics")
    val computedMetrics: ComputedMetrics? = null,
)
