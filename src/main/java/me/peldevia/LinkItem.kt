package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import me.peldevia.internal.EpochSecondsSerializer
import kotlin.time.Instant

/**
 * A shortened link item.
 *
 * Most fields are nullable and may be omitted; only [id] and [passwordSet]
 * are required.
 *
 * @property id The identifier of the link.
 * @property alias The alias (short code) of the link.
 * @property longUrl The full long URL.
 * @property status The current status of the short link.
 * @property createdAt The creation timestamp.
 * @property expireAfter The instant the link expires, if set.
 * @property maxClicks The maximum number of clicks before expiry, if set.
 * @property privateStats Whether click statistics are private to the owner.
 * @property blockBots Whether known bots are blocked from being redirected.
 * @property passwordSet Whether a password has been set on the link.
 * @property totalClicks The total number of clicks.
 * @property lastClick The instant of the most recent click.
 * @property domain The domain the link resolves under, if one is set.
 * @property geoRules The map of country code to alternative URL for geo-routing, if set.
 * @property metaTags The meta tags of the link, if set.
 */
@Serializable
public data class LinkItem(
    val id: String,
    val alias: String? = null,
    @SerialName("long_url") val longUrl: String? = null,
    val status: LinkStatus? = null,
    @SerialName("created_at") val createdAt: Instant? = null,
    // Transmitted as epoch seconds rather than an ISO 8601 string.
    @SerialName("expire_after")
    @Serializable(with = EpochSecondsSerializer::class)
    val expireAfter: Instant? = null,
    @SerialName("max_clicks") val maxClicks: Long? = null,
    @SerialName("private_stats") val privateStats: Boolean? = null,
    @SerialName("block_bots") val blockBots: Boolean? = null,
    @SerialName("password_set") val passwordSet: Boolean,
    @SerialName("total_clicks") val totalClicks: Long? = null,
    @SerialName("last_click") val lastClick: Instant? = null,
    val domain: String? = null,
    @SerialName("geo_rules") val geoRules: Map<String, String>? = null,
    @SerialName("meta_tags") val metaTags: MetaTagsInfo? = null,
)
