package me.peldevia

import kotlinx.serialization.Serializable

/**
 * Represents a profile picture.
 *
 * @property url The URL of the profile picture.
 * @property source The source of the profile picture.
 */
@Serializable
data class ProfilePicture(
    val url: String? = null,
    val source: String? = null,
)
