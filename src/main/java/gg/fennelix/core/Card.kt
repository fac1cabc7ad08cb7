/*
 * Represents a playing card as a rank and suit, orders cards by rank and then by suit, and prints
 * them as the rank letter followed by the suit letter. The `of` function parses that form back
 * into a card, and `deck` builds every known card while skipping any rank or suit marked UNKNOWN.
 */
package gg.fennelix.core

import kotlinx.serialization.Serializable

@Serializable
data class Card(val rank: Rank, val suit: CardSuit) : Comparable<Card> {

    override fun compareTo(other: Card): Int =
        if (rank == other.rank) suit.compareTo(other.suit) else rank.compareTo(other.rank)

    override fun toString(): String = "${rank.letter}${suit.letter}"

    fun isKnown(): Boolean = rank != Rank.UNKNOWN && suit != CardSuit.UNKNOWN

    companion object {
        fun of(string: String, suitUsingSymbols: Boolean = false): Card {
            // The rank text is everything except the last character, so multi-character ranks
            // work; an empty string throws here.
            val rank = Rank.ofLetter(string.substring(0, string.lastIndex))
            val suit = when (suitUsingSymbols) {
                true -> CardSuit.ofSymbol(string[string.lastIndex].toString())
                false -> CardSuit.ofLetter(string[string.lastIndex])
            }

            return Card(rank, suit)
        }

        /**
         * Cards come out rank by rank, with all suits of one rank before the next rank.
         */
        fun deck(): List<Card> = Rank.entries.flatMap { rank ->
            CardSuit.entries.mapNotNull { suit ->
                when (rank == Rank.UNKNOWN || suit == CardSuit.UNKNOWN) {
                    true -> null
                    false -> Card(rank, suit)
                }
            }
        }

        /**
         * Both parts are UNKNOWN, so `isKnown` returns false.
         */
        val UNSPECIFIED = Card(Rank.UNKNOWN, CardSuit.UNKNOWN)
    }
}
