package me.peldevia

import kotlinx.serialization.Serializable

/**
 * Summary block in a bulk response.
 */
@Serializable
data class BulkSummary(
    /** Total number of items in the request. */
    val total: Long,
    /** Number of items successfully created. */
    val succeeded: Long,
    /** Number of items that failed. */
    val failed: Long
)
