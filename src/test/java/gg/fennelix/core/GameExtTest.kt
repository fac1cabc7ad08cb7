/*
 * Checks what the Game extension functions derive from parsed sample hands. These are the dealer
 * seat, with or without a recorded button, and positions by seat offset. They also include each
 * player's blind, hole cards and the cards left in the deck, and each player's per-game summary.
 */
package gg.fennelix.core

import gg.fennelix.core.platforms.ggpoker.GGPokerPlayerBlindBet
import gg.fennelix.ggPokerSamples
import gg.fennelix.money
import gg.fennelix.pokerStarSamples
import kotlin.test.Test
import kotlin.test.assertEquals

class GameExtTest {
    private val ggPoker = ggPokerSamples()
    private val pokerStars = pokerStarSamples()

    @Test
    fun `seats and positions, also when the dealer seat is not recorded`() {
        val game = ggPoker[0]
        // A buttonSeat of -1 is used for a hand without a recorded dealer seat; seatOfDealer must
        // then work it out from the small blind.
        val noButton = game.copy(table = game.table.copy(buttonSeat = -1))
        val positions = listOf(SeatType.THE_BUTTON, SeatType.SMALL_BLIND, SeatType.BIG_BLIND, SeatType.UNDER_THE_GUN)

        assertEquals(1, game.seatOfDealer().number)
        // Positions follow seat order from the dealer: button, small blind, big blind, then under
        // the gun.
        assertEquals(positions, game.playerNames.map { game.positionOf(it) })
        // The dealer sits in the seat before the small blind
        assertEquals(1, noButton.seatOfDealer().number)
        assertEquals(positions, noButton.playerNames.map { noButton.positionOf(it) })
        // A small blind on the lowest seat wraps the dealer to the highest
        val wrapped = noButton.copy(smallBlind = GGPokerPlayerBlindBet("Hero", PlayerBlindBetType.SMALL, money("$0.01")))
        // With Hero, on seat 1, as the small blind, the dealer wraps to seat 4, the highest seat
        // used.
        assertEquals(4, wrapped.seatOfDealer().number)
        // Heads-up, the small blind is the dealer
        val headsUp = ggPoker[2].let { it.copy(table = it.table.copy(buttonSeat = -1)) }
        assertEquals("Hero", headsUp.seatOfDealer().name)

        // The same four-player layout gives HIGHJACK for the fourth seat at a nine-seat table. At
        // six seats that seat was UNDER_THE_GUN.
        val nineMax = pokerStars[3]
        assertEquals(
            listOf(SeatType.THE_BUTTON, SeatType.SMALL_BLIND, SeatType.BIG_BLIND, SeatType.HIGHJACK),
            nineMax.playerNames.map { nineMax.positionOf(it) },
        )
        // The cutoff is one seat before the dealer in seat order: offset 8 of 9, or 5 of 6.
        assertEquals(8, SeatType.CUTOFF.offsetToDealer(TableMax.MAX_9))
        assertEquals(5, SeatType.CUTOFF.offsetToDealer(TableMax.MAX_6))
        // Heads-up, the button posts the small blind
        assertEquals(listOf(0, 1), listOf(SeatType.SMALL_BLIND, SeatType.BIG_BLIND).map { it.offsetToDealer(TableMax.MAX_2) })
    }

    @Test
    fun `blinds and cards of a player`() {
        val game = ggPoker[0]

        // Hand 1002 has Hero's straddle; Ann posted no blind there, so the result is null.
        assertEquals(PlayerBlindBetType.STRADDLE, ggPoker[1].blindBetFor("Hero")?.type)
        assertEquals(null, ggPoker[1].blindBetFor("Ann"))
        assertEquals(Card.of("Ah") to Card.of("Kh"), game.cardsOf("Hero"))
        assertEquals(Card.of("Kc") to Card.of("Qc"), game.cardsOf("Bob"))
        // Cards never shown come back as a pair of UNSPECIFIED.
        assertEquals(Card.UNSPECIFIED to Card.UNSPECIFIED, game.cardsOf("Cid"))
        val known = listOf("Ah", "Kh", "Kc", "Qc", "Kd", "7c", "2s", "9h", "3d").map { Card.of(it) }
        // The remaining cards are the deck minus every known card: Hero's and Bob's hole cards and
        // the five board cards.
        assertEquals(Card.deck() - known.toSet(), game.remainingCards())
    }

    @Test
    fun `each player's summary of a game`() {
        val revenues = { game: Game -> game.playerSummaries().mapValues { it.value.totalRevenue } }

        // Hero and Bob each put in $0.34 and Ann her $0.01 small blind, $0.69 in all. Hero
        // collected $0.66, so the revenues sum to −$0.03.
        assertEquals(
            mapOf("Hero" to money("$0.32"), "Ann" to money("$-0.01"), "Bob" to money("$-0.34"), "Cid" to money("$0")),
            revenues(ggPoker[0]),
        )
        assertEquals(mapOf("Hero" to money("$0.07"), "Villain" to money("$-0.01"), "Carol" to money("$-0.06")), revenues(pokerStars[0]))

        val showdown = pokerStars[1].summaryOf("Hero")
        // The fields are id, won, big blind, collected, returned, bets minus blinds, blind bet and
        // revenue. The revenue of 0.77 is the 1.27 collected less the 0.50 bet.
        assertEquals(
            PlayerGameSummary("2002", true, money("$0.02"), money("$1.27"), money("$0"), money("$0.50"), money("$0.02"), money("$0.77")),
            showdown,
        )
        // 0.77 / 0.02 = 38.5 big blinds.
        assertEquals(38.5, showdown.totalRevenueInBigBlinds.doubleValue(false))
        assertEquals(false, pokerStars[1].summaryOf("Villain").won)
        // Hero's uncalled $0.10 on the flop of hand 2001 is counted as returned.
        assertEquals(money("$0.10"), pokerStars[0].summaryOf("Hero").totalReturned)
        assertEquals(null, pokerStars[0].summaryOfOrNull("Nobody"))
    }
}
