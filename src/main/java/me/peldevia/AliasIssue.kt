package me.peldevia

import kotlinx.serialization.Serializable

import me.peldevia.internal.LenientEnumSerializer

/**
 * Machine-readable reason why an alias can't be used.
 *
 * @property [LENGTH] alias has an invalid length.
 * @property [FORMAT] alias has invalid characters.
 * @property [RESERVED] alias is reserved.
 * @property [TAKEN] alias is already taken.
 * @property [EMOJI_POLICY] emoji alias rejected by policy.
 * @property [UNKNOWN] unrecognised server code; used as the fallback when decoding.
 */
@Serializable(with = AliasIssue.Companion::class)
public enum class AliasIssue {
    LENGTH,
    FORMAT,
    RESERVED,
    TAKEN,
    EMOJI_POLICY,
    UNKNOWN;

    /**
     * Wire names are the lowercased constant names, so EMOJI_POLICY is "emoji_policy"; any code
     * not listed here decodes as UNKNOWN instead of failing.
     */
    public companion object :
        LenientEnumSerializer<AliasIssue>(
            "me.peldevia.AliasIssue",
            entries,
            fallback = UNKNOWN,
            wireName = { it.name.lowercase() },
        )
}
