/*
 * Enumerates claim outcomes, with serialization handled by the companion serializer configured
 * below.
 */
package me.peldevia

import kotlinx.serialization.Serializable

import me.peldevia.internal.LenientEnumSerializer

@Serializable(with = ClaimStatus.Companion::class)
public enum class ClaimStatus {
    CLAIMED,
    ALREADY_YOURS,
    INVALID,
    UNKNOWN;

    /**
     * The wireName lambda maps each entry to its lowercased name, for example ALREADY_YOURS to
     * "already_yours"; UNKNOWN is passed as the fallback.
     */
    public companion object : LenientEnumSerializer<ClaimStatus>(
        serialName = "me.peldevia.ClaimStatus",
        values = entries,
        fallback = UNKNOWN,
        wireName = { it.name.lowercase() },
    )
}
