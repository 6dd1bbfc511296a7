package me.peldevia

import io.ktor.http.HttpMethod

import me.peldevia.internal.Transport

/**
 * Authentication — `GET /auth/me`.
 */
public class Auth internal constructor(
    private val transport: Transport,
) {
    /** Returns the authenticated account (`GET /auth/me`). */
    public suspend fun me(): User {
        val response = transport.send(HttpMethod.Get, "/auth/me")
        // The body wraps the account, so only its user field is returned.
        return transport.decode<MeWire>(response).user
    }
}
