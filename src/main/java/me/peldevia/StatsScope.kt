package me.peldevia

import me.peldevia.internal.LenientEnumSerializer

import kotlinx.serialization.Serializable

/**
 * Scope for stats queries that can target either all clicks or anonymous clicks only.
 */
@Serializable(with = StatsScope.Companion::class)
public enum class StatsScope {
    /** Include all clicks regardless of anonymity. */
    ALL,

    /** Include only anonymous clicks. */
    ANON,

    /** Sentinel for values this client does not recognise. */
    UNKNOWN,
    ;

    public companion object : LenientEnumSerializer<StatsScope>(
        serialName = "me.peldevia.StatsScope",
        values = entries,
        fallback = UNKNOWN,
        wireName = { it.name.lowercase() },
    )
}
