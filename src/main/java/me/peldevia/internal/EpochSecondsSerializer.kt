/*
 * Maps an Instant to and from a JSON integer of whole seconds since the epoch, for fields the
 * server sends as plain numbers rather than as text.
 */
package me.peldevia.internal

import kotlin.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An [Instant] on the wire as a whole number of seconds since the epoch. */
internal object EpochSecondsSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("me.peldevia.EpochSeconds", PrimitiveKind.LONG)

    /**
     * Only the whole seconds are written, so any fraction of a second in the value is lost and
     * does not round-trip.
     */
    override fun serialize(encoder: Encoder, value: Instant): Unit = encoder.encodeLong(value.epochSeconds)

    override fun deserialize(decoder: Decoder): Instant = Instant.fromEpochSeconds(decoder.decodeLong())
}
