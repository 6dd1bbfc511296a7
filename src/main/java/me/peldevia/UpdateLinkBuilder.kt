/*
 * Collects a partial link update as one three-state Patch per field and turns it into a JSON
 * object. Each setter overwrites its field's patch and returns the same builder, so calls chain
 * and the last call for a field wins. toWire visits the fields in a fixed order through putField.
 * putField leaves Keep fields out, writes JSON null for Null and encodes the value for Set. The
 * clearing calls differ from the setters only in storing Null.
 */
package me.peldevia

import kotlin.time.Instant
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import me.peldevia.internal.wireJson

/**
 * Fluent builder for a link update. Every field starts as [Patch.Keep] and is left out of the
 * body; calls set/clear fields. [toWire] renders the internal JSON body.
 */
public class UpdateLinkBuilder internal constructor() {
    /**
     * Keep means the key is absent from the body, which differs from sending an explicit null.
     */
    private var longUrl: Patch<String> = Patch.Keep
    private var alias: Patch<String> = Patch.Keep
    private var password: Patch<String> = Patch.Keep
    private var blockBots: Patch<Boolean> = Patch.Keep
    private var maxClicks: Patch<Long> = Patch.Keep
    private var expireAfter: Patch<Instant> = Patch.Keep
    private var privateStats: Patch<Boolean> = Patch.Keep
    private var status: Patch<SettableStatus> = Patch.Keep
    private var domain: Patch<String> = Patch.Keep
    private var geoRules: Patch<Map<String, String>> = Patch.Keep
    private var metaTags: Patch<MetaTags> = Patch.Keep

    public fun longUrl(value: String): UpdateLinkBuilder = apply { this.longUrl = Patch.Set(value) }
    public fun alias(value: String): UpdateLinkBuilder = apply { this.alias = Patch.Set(value) }
    public fun password(value: String): UpdateLinkBuilder = apply { this.password = Patch.Set(value) }
    /**
     * Stores Null, so toWire writes "password": null instead of leaving the key out.
     */
    public fun removePassword(): UpdateLinkBuilder = apply { this.password = Patch.Null }
    public fun blockBots(value: Boolean): UpdateLinkBuilder = apply { this.blockBots = Patch.Set(value) }
    public fun maxClicks(value: Long): UpdateLinkBuilder = apply { this.maxClicks = Patch.Set(value) }
    public fun removeMaxClicks(): UpdateLinkBuilder = apply { this.maxClicks = Patch.Null }
    public fun expireAfter(value: Instant): UpdateLinkBuilder = apply { this.expireAfter = Patch.Set(value) }
    public fun removeExpiry(): UpdateLinkBuilder = apply { this.expireAfter = Patch.Null }
    public fun privateStats(value: Boolean): UpdateLinkBuilder = apply { this.privateStats = Patch.Set(value) }
    public fun status(value: SettableStatus): UpdateLinkBuilder = apply { this.status = Patch.Set(value) }
    public fun domain(value: String): UpdateLinkBuilder = apply { this.domain = Patch.Set(value) }
    /**
     * Uses the same Null path as the remove calls, so the body carries "domain": null.
     */
    public fun systemDomain(): UpdateLinkBuilder = apply { this.domain = Patch.Null }
    public fun geoRules(value: Map<String, String>): UpdateLinkBuilder = apply { this.geoRules = Patch.Set(value) }
    public fun clearGeoRules(): UpdateLinkBuilder = apply { this.geoRules = Patch.Null }
    public fun metaTags(value: MetaTags): UpdateLinkBuilder = apply { this.metaTags = Patch.Set(value) }
    public fun removeMetaTags(): UpdateLinkBuilder = apply { this.metaTags = Patch.Null }

    /** Renders the patch as the server's snake_case wire body. */
    internal fun toWire(): JsonElement = buildJsonObject {
        putField("long_url", longUrl) { JsonPrimitive(it) }
        putField("alias", alias) { JsonPrimitive(it) }
        putField("password", password) { JsonPrimitive(it) }
        putField("block_bots", blockBots) { JsonPrimitive(it) }
        putField("max_clicks", maxClicks) { JsonPrimitive(it) }
        // Encoded as the Instant's ISO-8601 string form rather than as a number.
        putField("expire_after", expireAfter) { JsonPrimitive(it.toString()) }
        putField("private_stats", privateStats) { JsonPrimitive(it) }
        // Sends the status as a string taken from its name property.
        putField("status", status) { JsonPrimitive(it.name) }
        putField("domain", domain) { JsonPrimitive(it) }
        // Copying into a sorted map fixes the key order, so a map given as US then DE is always
        // written as DE then US.
        putField("geo_rules", geoRules) { rules ->
            buildJsonObject { rules.toSortedMap().forEach { (k, v) -> put(k, v) } }
        }
        // Encodes through the shared wireJson instance, so MetaTags key naming follows that
        // instance's configuration.
        putField("meta_tags", metaTags) {
            wireJson.encodeToJsonElement(MetaTags.serializer(), it)
        }
    }

    /**
     * Inlined so each encode lambda is inlined at its call site in toWire. The when handles Keep,
     * Null and Set, and Keep adds nothing to the object.
     */
    private inline fun <T> JsonObjectBuilder.putField(name: String, patch: Patch<T>, encode: (T) -> JsonElement) {
        when (patch) {
            is Patch.Keep -> Unit
            is Patch.Null -> put(name, JsonNull)
            is Patch.Set -> put(name, encode(patch.value))
        }
    }
}
