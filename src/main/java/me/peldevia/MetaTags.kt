/*
 * Serializable record where only title is required; missing description, image or color decode as
 * null.
 */
package me.peldevia

import kotlinx.serialization.Serializable

@Serializable
data class MetaTags(
    val title: String,
    val description: String? = null,
    val image: String? = null,
    val color: String? = null
)
