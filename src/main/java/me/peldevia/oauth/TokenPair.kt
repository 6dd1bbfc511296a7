package me.peldevia.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An access token and the refresh token that renews it. */
@Serializable
public data class TokenPair(
    @SerialName("access_token") public val accessToken: String,
    @SerialName("refresh_token") public val refreshToken: String,
) {
    /** Redacts both token values. */
    override fun toString(): String = "TokenPair(accessToken=[redacted], refreshToken=[redacted])"
}
