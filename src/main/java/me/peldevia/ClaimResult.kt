/*
 * Kotlinx-serializable record tying a url_id-keyed identifier to its ClaimStatus.
 */
package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClaimResult(
    @SerialName("url_id") val urlId: String,
    val status: ClaimStatus,
)
