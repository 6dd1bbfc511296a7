/*
 * Describes a shortened link for kotlinx.serialization, mapping snake_case keys to Kotlin property
 * names and reading createdAt through EpochSecondsSerializer.
 */
package me.peldevia

import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import me.peldevia.internal.EpochSecondsSerializer

/**
 * Only ownerId, privateStats, geoRules, metaTags and claimToken have defaults, so input may omit
 * them and they become null; a missing id, alias, short_url, long_url, created_at or status fails
 * decoding.
 */
@Serializable
public data class Link(
    public val id: String,
    public val alias: String,
    @SerialName("short_url")
    public val shortUrl: String,
    @SerialName("long_url")
    public val longUrl: String,
    @SerialName("owner_id")
    public val ownerId: String? = null,
    @SerialName("created_at")
    @Serializable(with = EpochSecondsSerializer::class)
    public val createdAt: Instant,
    public val status: LinkStatus,
    @SerialName("private_stats")
    public val privateStats: Boolean? = null,
    @SerialName("geo_rules")
    public val geoRules: Map<String, String>? = null,
    @SerialName("meta_tags")
    public val metaTags: MetaTagsInfo? = null,
    @SerialName("claim_token")
    public val claimToken: String? = null,
)
