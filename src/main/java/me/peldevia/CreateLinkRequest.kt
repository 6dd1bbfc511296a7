/*
 * Models the JSON body for creating a short link: only longUrl is required, and every other option
 * defaults to null, so its key may be absent when decoding.
 */
package me.peldevia

import kotlin.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case JSON keys to these camelCase properties; the other fields use
 * their property names as keys.
 */
@Serializable
data class CreateLinkRequest(
  @SerialName("long_url")
  val longUrl: String,

  val alias: String? = null,

  @SerialName("alias_type")
  val aliasType: AliasKind? = null,

  val password: String? = null,

  @SerialName("block_bots")
  val blockBots: Boolean? = null,

  @SerialName("max_clicks")
  val maxClicks: Long? = null,

  @SerialName("expire_after")
  val expireAfter: Instant? = null,

  @SerialName("private_stats")
  val privateStats: Boolean? = null,

  val domain: String? = null,

  @SerialName("geo_rules")
  val geoRules: Map<String, String>? = null,

  @SerialName("meta_tags")
  val metaTags: MetaTags? = null,
)
