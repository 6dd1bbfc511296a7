package me.peldevia

import kotlin.time.Instant

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Aggregate click statistics.
 *
 * @property totalClicks Total number of clicks.
 * @property uniqueClicks Number of unique clicks.
 * @property firstClick Timestamp of the first recorded click, or `null` if none.
 * @property lastClick Timestamp of the most recent click, or `null` if none.
 * @property avgRedirectionTime Average redirection time, or `null` if not computed.
 */
@Serializable
public data class StatsSummary(
    @SerialName("total_clicks") val totalClicks: Long,
    @SerialName("unique_clicks") val uniqueClicks: Long,
    @SerialName("first_click") val firstClick: Instant? = null,
    @SerialName("last_click") val lastClick: Instant? = null,
    @SerialName("avg_redirection_time") val avgRedirectionTime: Double? = null,
)
