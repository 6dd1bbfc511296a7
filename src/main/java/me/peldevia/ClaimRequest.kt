/*
 * Kotlinx-serializable pair of an identifier, encoded under key url_id, and a token.
 */
package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClaimRequest(
    @SerialName("url_id") val urlId: String,
    val token: String,
)
