package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-item outcome in a bulk response.
 *
 * [ok] tells whether the item was created; on failure, [errorCode] and [error] describe why.
 */
@Serializable
data class BulkResult(
    /** Short ID of the item. */
    val id: String,
    /** Alias of the item, or null. */
    val alias: String? = null,
    /** True if the item was created, false on per-item failure. */
    val ok: Boolean,
    /** Machine code for the failure, or null. Values: see [BulkErrorCode]. */
    @SerialName("error_code") val errorCode: BulkErrorCode? = null,
    /** Human-readable failure message, or null. */
    val error: String? = null
)
