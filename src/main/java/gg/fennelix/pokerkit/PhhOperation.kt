/*
 * Models hand-history actions as a sealed set of operation types, each able to print itself as one
 * line of text and to parse such a line back. The custom serializer stores an operation as a plain
 * string: serialize writes toString, and deserialize hands the string to parse. parse tries each
 * type's parseOrNull in turn and returns the first non-null match, so the five regexes decide
 * which class a line becomes. Player actions share the ByPlayer interface and its seat number.
 */
package gg.fennelix.pokerkit

import gg.fennelix.core.Card
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = PhhOperation.Companion.Serializer::class)
sealed interface PhhOperation {
    companion object {
        /**
         * Reuses the string descriptor, so formats see a primitive string rather than a structured
         * object.
         */
        object Serializer : KSerializer<PhhOperation> {
            private val stringSerializer = String.serializer()

            override val descriptor: SerialDescriptor
                get() = stringSerializer.descriptor

            override fun serialize(
                encoder: Encoder,
                value: PhhOperation,
            ) {
                stringSerializer.serialize(encoder, value.toString())
            }

            override fun deserialize(decoder: Decoder): PhhOperation {
                val text = stringSerializer.deserialize(decoder)
                return PhhOperation.parse(text)
            }
        }

        /**
         * Throws IllegalStateException when no type matches, for example "p1 x". Every regex is
         * applied with matchEntire, so text with extra leading or trailing characters also fails.
         */
        fun parse(text: String): PhhOperation =
            BoardDealing.parseOrNull(text)
                ?: HoleDealing.parseOrNull(text)
                ?: Folding.parseOrNull(text)
                ?: CheckingOrCalling.parseOrNull(text)
                ?: CompletionBettingOrRaisingTo.parseOrNull(text)
                ?: error("Unrecognized operation: $text")
    }

    data class BoardDealing(
        val cards: List<Card>,
    ) : PhhOperation {
        override fun toString(): String = "d db ${cards.joinToString(separator = "")}"

        companion object {
            /**
             * Group 1 captures the whole run of one or more two-character cards; the inner groups
             * only repeat.
             */
            val regex = """^d db ((?:([2-9TJQKA][cdhs]))+)$""".toRegex()

            fun parseOrNull(text: String): BoardDealing? {
                val result = regex.matchEntire(text) ?: return null
                // Splits the run into pairs, so "d db AhKd7c" gives the cards Ah, Kd and 7c.
                val cards = result.groupValues[1].chunked(2).map { Card.of(it) }
                return BoardDealing(cards)
            }
        }
    }

    sealed interface ByPlayer : PhhOperation {
        val seatNumber: Int
    }

    data class HoleDealing(
        override val seatNumber: Int,
        val card1: Card,
        val card2: Card,
    ) : ByPlayer {
        override fun toString(): String = "d dh p$seatNumber $card1$card2"

        companion object {
            /**
             * Takes exactly two cards after the seat, so "d dh p3 AsKs" gives seat 3 with As and
             * Ks.
             */
            val regex = """^d dh p(\d+) ([2-9TJQKA][cdhs])([2-9TJQKA][cdhs])""".toRegex()

            fun parseOrNull(text: String): HoleDealing? {
                val result = regex.matchEntire(text) ?: return null
                // A seat with too many digits for Int makes toInt throw NumberFormatException
                // instead of returning null.
                val seatNumber = result.groupValues[1].toInt()
                val card1 = Card.of(result.groupValues[2])
                val card2 = Card.of(result.groupValues[3])
                return HoleDealing(seatNumber, card1, card2)
            }
        }
    }

    data class Folding(
        override val seatNumber: Int,
    ) : ByPlayer {
        override fun toString(): String = "p$seatNumber f"

        companion object {
            val regex = """^p(\d+) f$""".toRegex()

            fun parseOrNull(text: String): Folding? {
                val result = regex.matchEntire(text) ?: return null
                val seatNumber = result.groupValues[1].toInt()
                return Folding(seatNumber)
            }
        }
    }

    data class CheckingOrCalling(
        override val seatNumber: Int,
    ) : ByPlayer {
        override fun toString(): String = "p$seatNumber cc"

        companion object {
            val regex = """^p(\d+) cc$""".toRegex()

            fun parseOrNull(text: String): CheckingOrCalling? {
                val result = regex.matchEntire(text) ?: return null
                val seatNumber = result.groupValues[1].toInt()
                return CheckingOrCalling(seatNumber)
            }
        }
    }

    data class CompletionBettingOrRaisingTo(
        override val seatNumber: Int,
        val amount: Int,
    ) : ByPlayer {
        override fun toString(): String = "p$seatNumber cbr $amount"

        companion object {
            /**
             * The amount is whole digits only, so "p2 cbr 150" parses while a decimal amount
             * matches nothing.
             */
            val regex = """^p(\d+) cbr (\d+)$""".toRegex()

            fun parseOrNull(text: String): CompletionBettingOrRaisingTo? {
                val result = regex.matchEntire(text) ?: return null
                val seatNumber = result.groupValues[1].toInt()
                val amount = result.groupValues[2].toInt()
                return CompletionBettingOrRaisingTo(seatNumber, amount)
            }
        }
    }
}
