/*
 * Checks that the GGPoker loader reads every hand of the sample file. It covers meta data, table,
 * seats, blinds, dealt cards, rounds with their board cards, and each round's actions, including a
 * straddle and an uncalled bet returned. It also checks that a hand cut short ends the parse and
 * keeps the hands read before it.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.Card
import gg.fennelix.core.CardDealAction
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.PlayerAction
import gg.fennelix.core.PlayerBlindBetType
import gg.fennelix.ggPokerSamples
import gg.fennelix.money
import gg.fennelix.sampleText
import kotlin.test.Test
import kotlin.test.assertEquals

class GGPokerGameLoaderTest {

    @Test
    fun `loads every hand of a source and skips the text between them`() {
        val games = ggPokerSamples()

        // Hands come back in file order, with the text between them skipped.
        assertEquals(listOf("1001", "1002", "1003"), games.map { it.meta.id })
        val game = games[0]
        assertEquals(GGPokerGameMeta("1001", "Hold'em No Limit", money("$0.01"), money("$0.02"), "2026/01/05 20:00:00"), game.meta)
        // Table name, maximum players and button seat.
        assertEquals(GGPokerTableMeta("RushAndCash1", 6, 1), game.table)
        assertEquals(listOf("Hero", "Ann", "Bob", "Cid"), game.seats.map { it.name })
        assertEquals(GGPokerSeat(2, "Ann", money("$2.00")), game.seats[1])
        assertEquals(GGPokerPlayerBlindBet("Ann", PlayerBlindBetType.SMALL, money("$0.01")), game.smallBlind)
        assertEquals(GGPokerPlayerBlindBet("Bob", PlayerBlindBetType.BIG, money("$0.02")), game.bigBlind)
        // Hero's deal carries his cards; the other players' deals carry none.
        assertEquals(CardDealAction.ToMe("Hero", Card.of("Ah"), Card.of("Kh")), game.dealtTo[0])
        assertEquals(CardDealAction.ToOther("Ann"), game.dealtTo[1])
        // Each street's board lists every card so far, so the turn repeats the three flop cards.
        assertEquals(
            listOf(
                GameRoundState.HoleCards,
                GameRoundState.Flop(listOf(Card.of("Kd"), Card.of("7c"), Card.of("2s"))),
                GameRoundState.Turn(listOf(Card.of("Kd"), Card.of("7c"), Card.of("2s"), Card.of("9h"))),
                GameRoundState.River(listOf(Card.of("Kd"), Card.of("7c"), Card.of("2s"), Card.of("9h"), Card.of("3d"))),
                GameRoundState.Showdown(),
            ),
            game.rounds.map { it.state },
        )
        // Preflop actions start with Cid's fold, since the blinds are kept in smallBlind and
        // bigBlind. Hero's raise is by $0.04 to $0.06.
        assertEquals(
            listOf(
                PlayerAction.Fold("Cid"),
                PlayerAction.Raise("Hero", money("$0.04"), money("$0.06")),
                PlayerAction.Fold("Ann"),
                PlayerAction.Call("Bob", money("$0.04")),
            ),
            game.rounds[0].actions,
        )
        // Showdown holds both shows with their descriptions, then Hero collecting $0.66.
        assertEquals(
            listOf(
                PlayerAction.Show.Two("Bob", Card.of("Kc"), Card.of("Qc"), "a pair of Kings"),
                PlayerAction.Show.Two("Hero", Card.of("Ah"), Card.of("Kh"), "a pair of Kings"),
                PlayerAction.Collect("Hero", money("$0.66")),
            ),
            game.rounds[4].actions,
        )
        // A straddle is kept apart from the small and big blind.
        assertEquals(listOf(GGPokerPlayerBlindBet("Hero", PlayerBlindBetType.STRADDLE, money("$0.04"))), games[1].otherBlindBets)
        // The uncalled bet comes back to Ann as the last preflop action.
        assertEquals(PlayerAction.Return("Ann", money("$0.08")), games[1].rounds[0].actions.last())
    }

    @Test
    fun `a hand that breaks off stops the parse and keeps the hands before it`() {
        // The first piece keeps its own "Poker Hand" heading; the later pieces need it written
        // back.
        val hands = sampleText("ggpoker.txt").split("\nPoker Hand")
        // Keeps only the first 18 lines of hand 1002.
        val brokenHand = hands[1].lines().take(18).joinToString("\n")
        val text = hands[0] + "\nPoker Hand" + brokenHand + "\n\nPoker Hand" + hands[2]

        // Hand 1003, after the cut hand, is not read either.
        assertEquals(listOf("1001"), ggPokerSamples(text).map { it.meta.id })
    }
}
