package me.peldevia

import kotlinx.serialization.Serializable

import me.peldevia.internal.LenientEnumSerializer

/** The generation of a URL, serialized by its lower-case name; unrecognised values map to [UNKNOWN]. */
@Serializable(with = Generation.Companion::class)
enum class Generation {
    V1,
    V2,
    /**
     * Unrecognised values land here; its own raw value is "unknown".
     */
    UNKNOWN,
    ;

    /**
     * The companion is the serializer the annotation names.
     */
    internal companion object : LenientEnumSerializer<Generation>(
        serialName = "me.peldevia.Generation",
        values = Generation.entries,
        fallback = UNKNOWN,
        wireName = { it.name.lowercase() },
    )
}
