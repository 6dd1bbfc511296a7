package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Where a short link leads, read without following it.
 *
 * @property alias the link's alias.
 * @property generation the link's generation.
 * @property destination the default destination.
 * @property geoDestinations destinations chosen by the visitor's country.
 */
@Serializable
public data class LinkPreview(
    val alias: String,
    val generation: Generation,
    val destination: PreviewDestination,
    @SerialName("geo_destinations") val geoDestinations: List<PreviewGeoDestination> = emptyList(),
)
