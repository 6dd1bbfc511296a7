/*
 * Same fields as PreviewDestination plus a list of country strings; isHttps is likewise serialized
 * under the key is_https.
 */
package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreviewGeoDestination(
    val url: String,
    val domain: String,
    val path: String,
    @SerialName("is_https") val isHttps: Boolean,
    val countries: List<String>
)
