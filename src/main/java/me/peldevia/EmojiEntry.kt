/*
 * Holds one emoji record for kotlinx serialization, mapping compact wire keys to readable property
 * names.
 */
package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EmojiEntry(
    @SerialName("c") val character: String,
    @SerialName("n") val name: String,
    @SerialName("g") val group: String,
    @SerialName("gen") val generates: Boolean,
    @SerialName("k") val keywords: List<String>? = null,
)
