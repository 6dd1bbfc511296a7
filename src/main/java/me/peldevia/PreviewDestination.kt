/*
 * Holds a preview destination's URL parts; kotlinx serialization reads and writes isHttps under
 * the key is_https.
 */
package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreviewDestination(
    val url: String,
    val domain: String,
    val path: String,
    @SerialName("is_https") val isHttps: Boolean
)
