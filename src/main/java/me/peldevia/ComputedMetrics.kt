package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Derived click metrics. */
@Serializable
public data class ComputedMetrics(
    @SerialName("unique_click_rate") val uniqueClickRate: Double,
    @SerialName("repeat_click_rate") val repeatClickRate: Double,
    @SerialName("average_clicks_per_visitor") val averageClicksPerVisitor: Double,
)
