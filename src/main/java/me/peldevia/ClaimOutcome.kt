/*
 * Kotlinx-serializable pairing of a ClaimResult list with a Long claimed value.
 */
package me.peldevia

import kotlinx.serialization.Serializable

@Serializable
data class ClaimOutcome(
    val results: List<ClaimResult>,
    val claimed: Long,
)
