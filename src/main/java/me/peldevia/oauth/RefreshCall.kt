/*
 * Posts the refresh token without credentials and decodes the new pair. Any API error from that
 * call becomes a SessionExpiredException, which propagates out of Transport.send to the original
 * caller. A body that fails to decode is not wrapped.
 */
package me.peldevia.oauth

import io.ktor.http.HttpMethod
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import me.peldevia.SessionExpiredException
import me.peldevia.SpooApiException
import me.peldevia.internal.Transport

/** Trades [refreshToken] for a new pair; a rejected refresh is a [SessionExpiredException]. */
internal suspend fun refreshCall(transport: Transport, refreshToken: String): TokenPair {
    val body = buildJsonObject { put("refresh_token", refreshToken) }
    val response = try {
        // With authenticated = false, a 401 here is thrown straight away and never starts a nested
        // refresh.
        transport.send(HttpMethod.Post, "/auth/device/refresh", body = body, authenticated = false)
    } catch (e: SpooApiException) {
        throw SessionExpiredException(e)
    }
    return transport.decode<TokenPair>(response)
}
