package me.peldevia

import kotlinx.serialization.Serializable

/** How a stats report's time series is bucketed; [strategy] is `hourly` or `daily`. */
@Serializable
public data class TimeBucketInfo(
    val strategy: String,
)
