/*
 * Serializable result holding one BulkSummary and a list of BulkResult entries.
 */
package me.peldevia

import kotlinx.serialization.Serializable

@Serializable
public data class BulkOutcome(
    public val summary: BulkSummary,
    public val results: List<BulkResult>,
)
