package me.peldevia

import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The window a stats report covers; an open end is `null`. */
@Serializable
public data class TimeRange(
    @SerialName("start_date") val startDate: Instant? = null,
    @SerialName("end_date") val endDate: Instant? = null,
)
