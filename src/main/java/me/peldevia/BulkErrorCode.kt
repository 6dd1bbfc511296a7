/*
 * Enum of error codes whose serializer is its companion, a LenientEnumSerializer given all
 * entries, UNKNOWN as fallback and lowercase wire names.
 */
package me.peldevia

import java.util.Locale
import kotlinx.serialization.Serializable
import me.peldevia.internal.LenientEnumSerializer

@Serializable(with = BulkErrorCode.Companion::class)
public enum class BulkErrorCode {
    NOT_FOUND,
    FORBIDDEN,
    CONFLICT,
    VALIDATION_ERROR,
    INTERNAL,
    NOT_ATTEMPTED,
    UNKNOWN;

    /**
     * Locale.ROOT keeps lowercasing independent of the default locale, so NOT_ATTEMPTED always
     * maps to not_attempted.
     */
    public companion object : LenientEnumSerializer<BulkErrorCode>(
        serialName = "me.peldevia.BulkErrorCode",
        values = entries,
        fallback = UNKNOWN,
        wireName = { it.name.lowercase(Locale.ROOT) }
    )
}
