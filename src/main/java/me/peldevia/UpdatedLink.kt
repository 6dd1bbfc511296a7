package me.peldevia

import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import me.peldevia.internal.EpochSecondsSerializer

/**
 * Link object returned when the link is updated successfully.
 *
 * @property id The link's unique ID.
 * @property alias The link's customized alias.
 * @property longUrl The long URL this short link points to.
 * @property status The current status of the link.
 * @property passwordSet Whether a password is set for the URL or not.
 * @property maxClicks The maximum number of clicks allowed for the link.
 * @property expireAfter Marks the link to be expired after its DateTime
 * (in UTC).
 * @property blockBots Block bots from clicking the link.
 * @property privateStats Keep the link's stats private.
 * @property domain The domain name of the short link if it exists.
 * @property geoRules A map of geo rule keys to long URLs.
 * @property updatedAt The link's last update date and time (in UTC).
 * @property metaTags The link's meta tags.
 */
@Serializable
public data class UpdatedLink(
    val id: String,
    val alias: String? = null,
    @SerialName("long_url")
    val longUrl: String? = null,
    val status: LinkStatus? = null,
    @SerialName("password_set")
    val passwordSet: Boolean,
    @SerialName("max_clicks")
    val maxClicks: Long? = null,
    @SerialName("expire_after")
    @Serializable(with = EpochSecondsSerializer::class)
    val expireAfter: Instant? = null,
    @SerialName("block_bots")
    val blockBots: Boolean? = null,
    @SerialName("private_stats")
    val privateStats: Boolean? = null,
    val domain: String? = null,
    @SerialName("geo_rules")
    val geoRules: Map<String, String>? = null,
    @SerialName("updated_at")
    @Serializable(with = EpochSecondsSerializer::class)
    val updatedAt: Instant,
    @SerialName("meta_tags")
    val metaTags: MetaTagsInfo? = null,
)
