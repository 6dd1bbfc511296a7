package me.peldevia.oauth

import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import me.peldevia.internal.Transport

/**
 * OAuth 2 device-flow sign-in; stateless apart from the [Transport] it is
 * given.
 */
public class OAuth internal constructor(
    private val transport: Transport,
    private val baseUrl: String,
) {
    /**
     * Builds the URL that starts a device-flow login. [codeChallenge] is the
     * S256 PKCE challenge matching the verifier later passed to [exchangeCode].
     */
    public fun authorizationUrl(
        appId: String,
        state: String,
        codeChallenge: String,
        redirectUri: String? = null,
    ): String =
        URLBuilder("$baseUrl$DEVICE_LOGIN_PATH").apply {
            parameters.append("app_id", appId)
            // When redirectUri is null the parameter is left out entirely rather than sent empty.
            if (redirectUri != null) parameters.append("redirect_uri", redirectUri)
            parameters.append("state", state)
            parameters.append("code_challenge", codeChallenge)
            // The method is fixed to S256, so codeChallenge must be the S256 form of the verifier,
            // never the raw verifier.
            parameters.append("code_challenge_method", "S256")
        }.buildString()

    /**
     * Exchanges a one-time [code] plus the matching [codeVerifier] for the user's
     * token pair.
     */
    public suspend fun exchangeCode(code: String, codeVerifier: String): DeviceTokens {
        val body = buildJsonObject {
            put("code", code)
            put("code_verifier", codeVerifier)
        }
        // Sent unauthenticated because this call is what first obtains tokens.
        val response = transport.send(HttpMethod.Post, TOKEN_PATH, body = body, authenticated = false)
        // The response must carry access_token, refresh_token and user to decode.
        return transport.decode<DeviceTokens>(response)
    }

    /** Trades [refreshToken] for a fresh token pair. */
    public suspend fun refreshTokens(refreshToken: String): TokenPair = refreshCall(transport, refreshToken)

    private companion object {
        const val DEVICE_LOGIN_PATH = "/auth/device/login"
        const val TOKEN_PATH = "/auth/device/token"
    }
}
