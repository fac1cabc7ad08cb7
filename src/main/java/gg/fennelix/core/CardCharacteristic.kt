/*
 * Tags a two-card pair with descriptive traits. `findAll` tests each trait separately, so a pair
 * can receive several at once or none at all.
 */
package gg.fennelix.core

import kotlin.math.abs

enum class CardCharacteristic(val description: String) {
    POCKET(description = "pocket"),
    SUIT(description = "suit"),
    HIGH(description = "high"),
    CLOSE(description = "close");

    companion object {
        fun findAll(card1: Card, card2: Card): List<CardCharacteristic> {
            val characteristics = mutableListOf<CardCharacteristic>()

            if (card1.rank == card2.rank) characteristics += POCKET
            if (card1.suit == card2.suit) characteristics += SUIT
            // Ranks are compared by enum order, so only one card needs to rank above NINE.
            if (card1.rank > Rank.NINE || card2.rank > Rank.NINE) characteristics += HIGH
            val rankingDifference = abs(card1.rank.score - card2.rank.score)
            // Any gap below 5 counts, so a pocket pair, whose gap is 0, is also CLOSE.
            if (rankingDifference < 5) characteristics += CLOSE

            return characteristics
        }
    }
}
