package me.peldevia

import kotlinx.serialization.Serializable

/**
 * Result of an alias availability lookup.
 *
 * @property available `true` if the alias can be used.
 * @property reason why it isn't, when [available] is `false`; `null` otherwise.
 */
@Serializable
public data class AliasCheck(
    val available: Boolean,
    val reason: AliasIssue? = null,
)
