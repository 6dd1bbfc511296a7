package me.peldevia.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import me.peldevia.User

/**
 * The access/refresh token pair plus the signed-in [user] returned by a code
 * exchange.
 */
@Serializable
public data class DeviceTokens(
    @SerialName("access_token") public val accessToken: String,
    @SerialName("refresh_token") public val refreshToken: String,
    public val user: User,
) {
    /** The bare token pair. */
    public fun tokens(): TokenPair = TokenPair(accessToken, refreshToken)

    /** Redacts the token values; the signed-in [user] is shown. */
    override fun toString(): String =
        "DeviceTokens(accessToken=[redacted], refreshToken=[redacted], user=$user)"
}
