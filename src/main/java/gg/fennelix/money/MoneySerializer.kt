/*
 * A kotlinx.serialization serializer that stores Money as a single string: the output of toString.
 * It reads the string back through Money.parse, so amount and currency round-trip as text such as
 * "$0.25".
 */
package gg.fennelix.money

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encodes Money as the text that Money.parse reads back, e.g. "$0.25".
 */
object MoneySerializer : KSerializer<Money> {
    /**
     * A string primitive, so formats like JSON see a plain string rather than an object with
     * amount and currency fields.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("gg.fennelix.money.Money", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Money) {
        encoder.encodeString(value.toString())
    }

    override fun deserialize(decoder: Decoder): Money = Money.parse(decoder.decodeString())
}
