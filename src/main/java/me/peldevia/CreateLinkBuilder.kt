/*
 * Collects optional link-creation settings in mutable properties, then build copies every property
 * unchanged into a CreateLinkRequest, and only longUrl must be set.
 */
package me.peldevia

import kotlin.time.Instant

/** DSL builder for [CreateLinkRequest]. */
public class CreateLinkBuilder {
    public var longUrl: String? = null
    public var alias: String? = null
    public var aliasType: AliasKind? = null
    public var password: String? = null
    public var blockBots: Boolean? = null
    public var maxClicks: Long? = null
    public var expireAfter: Instant? = null
    public var privateStats: Boolean? = null
    public var domain: String? = null
    public var geoRules: Map<String, String>? = null
    public var metaTags: MetaTags? = null

    /**
     * Internal, so only code in this module can call it; each call reads the current property
     * values.
     */
    internal fun build(): CreateLinkRequest {
        // If longUrl is still null, this throws IllegalArgumentException with "longUrl is
        // required"; every other null passes through as-is.
        val url = requireNotNull(longUrl) { "longUrl is required" }
        return CreateLinkRequest(
            longUrl = url,
            alias = alias,
            aliasType = aliasType,
            password = password,
            blockBots = blockBots,
            maxClicks = maxClicks,
            expireAfter = expireAfter,
            privateStats = privateStats,
            domain = domain,
            geoRules = geoRules,
            metaTags = metaTags,
        )
    }
}
