/*
 * Serializable record of an optional provider and email, both defaulting to null.
 */
package me.peldevia

import kotlinx.serialization.Serializable

@Serializable
public data class AuthProvider(
    public val provider: String? = null,
    public val email: String? = null,
)
