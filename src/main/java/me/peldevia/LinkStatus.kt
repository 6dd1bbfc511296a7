package me.peldevia

import kotlinx.serialization.Serializable
import me.peldevia.internal.LenientEnumSerializer

/**
 * The companion itself is the serializer, replacing the default enum serializer.
 */
@Serializable(with = LinkStatus.Companion::class)
public enum class LinkStatus {
    /**
     * UNKNOWN is also the decode fallback below.
     */
    ACTIVE, INACTIVE, EXPIRED, BLOCKED, UNKNOWN;

    // Serializes by enum name; values it doesn't recognise decode as UNKNOWN.
    public companion object : LenientEnumSerializer<LinkStatus>(
        serialName = "me.peldevia.LinkStatus",
        values = entries,
        fallback = UNKNOWN,
        wireName = LinkStatus::name,
    )
}
