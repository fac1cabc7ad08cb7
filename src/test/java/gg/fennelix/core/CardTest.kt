/*
 * Checks parsing cards from rank-and-suit text, with suit letters or suit symbols. It also checks
 * the 52-card deck, the order of ranks and cards, and the CardCharacteristic list found for two
 * hole cards.
 */
package gg.fennelix.core

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CardTest {

    @Test
    fun `cards from letters and suit symbols`() {
        assertEquals(Card(Rank.TEN, CardSuit.HEARTS), Card.of("Th"))
        assertEquals(Card(Rank.ACE, CardSuit.SPADES), Card.of("A♠", suitUsingSymbols = true))
        // "??" parses as the unknown card rather than failing.
        assertEquals(Card.UNSPECIFIED, Card.of("??"))
        // A ten is written T. A two-character rank, an unknown suit letter, and a letter where a
        // symbol is expected all throw.
        assertFailsWith<IllegalArgumentException> { Card.of("10h") }
        assertFailsWith<IllegalArgumentException> { Card.of("Ax") }
        assertFailsWith<IllegalArgumentException> { Card.of("Ah", suitUsingSymbols = true) }
        assertEquals(CardSuit.DIAMONDS, CardSuit.ofSymbol("♦"))
        assertEquals(CardSuit.CLUBS, CardSuit.ofLetter('c'))

        // A full deck holds 52 distinct cards, none of them the unknown card.
        val deck = Card.deck()
        assertEquals(52, deck.toSet().size)
        assertTrue(deck.all { it.isKnown() })
    }

    @Test
    fun `rank order and characteristics of two cards`() {
        // isNextRank reads left to right: KING isNextRank ACE holds, the reverse does not.
        assertTrue(Rank.KING isNextRank Rank.ACE)
        assertFalse(Rank.ACE isNextRank Rank.KING)
        // Rank decides first; equal ranks are ordered by suit, so Kd < Ks.
        assertTrue(Card.of("Kd") > Card.of("Qs"))
        assertTrue(Card.of("Kd") < Card.of("Ks"))

        // Characteristics come back in a fixed order. A pair of aces is pocket, high and close. 5h
        // 9h, four ranks apart, are suited and still close. 2c 9d match none.
        assertEquals(listOf(CardCharacteristic.POCKET, CardCharacteristic.HIGH, CardCharacteristic.CLOSE), CardCharacteristic.findAll(Card.of("Ah"), Card.of("Ad")))
        assertEquals(listOf(CardCharacteristic.SUIT, CardCharacteristic.CLOSE), CardCharacteristic.findAll(Card.of("5h"), Card.of("9h")))
        assertEquals(emptyList(), CardCharacteristic.findAll(Card.of("2c"), Card.of("9d")))
    }
}
