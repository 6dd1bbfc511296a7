package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of alias: alphanumeric or emoji.
 */
@Serializable
public enum class AliasKind {
    /**
     * Wire names are fixed here, so renaming constants leaves the format unchanged.
     */
    @SerialName("alphanumeric") ALPHANUMERIC,
    @SerialName("emoji") EMOJI,
}
