package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A status the application may **set** directly on a link.
 */
@Serializable
public enum class SettableStatus {
    /** Make the link ACTIVE. */
    @SerialName("ACTIVE") ACTIVE,

    /** Make the link INACTIVE. */
    @SerialName("INACTIVE") INACTIVE,
}
