package me.peldevia.internal

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes an enum as its wire name; a wire name that matches no entry decodes as [fallback]
 * instead of failing, so new server values don't break older clients.
 */
public abstract class LenientEnumSerializer<T : Enum<T>>(
    serialName: String,
    private val values: List<T>,
    private val fallback: T,
    private val wireName: (T) -> String,
) : KSerializer<T> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T): Unit = encoder.encodeString(wireName(value))

    override fun deserialize(decoder: Decoder): T {
        val name = decoder.decodeString()
        return values.firstOrNull { wireName(it) == name } ?: fallback
    }
}
