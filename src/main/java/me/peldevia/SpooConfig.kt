package me.peldevia

import io.ktor.client.engine.HttpClientEngine
import me.peldevia.oauth.Session

/**
 * The default API base URL when [SpooConfig] is constructed without one.
 */
public const val DEFAULT_BASE_URL: String = "https://peldevia.me"

/**
 * Settings of a [SpooClient]: one credential at most, the service's base URL, and optionally the
 * HTTP engine to use (CIO when `null`).
 *
 * @throws SpooConfigException when both [apiKey] and [session] are given.
 */
public class SpooConfig(
    public val apiKey: String? = null,
    public val session: Session? = null,
    public val baseUrl: String = DEFAULT_BASE_URL,
    public val engine: HttpClientEngine? = null,
) {
    init {
        if (apiKey != null && session != null) throw SpooConfigException("give either apiKey or session, not both")
    }
}
