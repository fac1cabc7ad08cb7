/*
 * Checks that the PokerStars loader reads every hand of the sample file along with its summary
 * section: pots, rake, board and each seat's role and outcome. It also checks that a broken hand
 * stops the parse, or throws when errors are not logged. The last two tests cover filtering games
 * with parseGames and a JSON round trip of parsed games.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.Card
import gg.fennelix.core.GameLoaderException
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.PlayerAction
import gg.fennelix.core.platforms.pokerstar.PokerStarGameSummary.SeatSummary
import gg.fennelix.core.platforms.pokerstar.PokerStarGameSummary.SeatSummary.Action
import gg.fennelix.money
import gg.fennelix.pokerStarSamples
import gg.fennelix.sampleText
import gg.fennelix.sourceOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class PokerStarGameLoaderTest {
    private val cards = { text: String -> text.split(" ").map { Card.of(it) } }

    @Test
    fun `loads every hand of a source with its summary`() {
        val games = pokerStarSamples()

        assertEquals(listOf("2001", "2002", "2003", "2004"), games.map { it.meta.id })
        val returned = games[0]
        assertEquals(PokerStarTableMeta("Alpha", 6, 1), returned.table)
        // Hand 2001 ended on the flop, so only two rounds are read.
        assertEquals(listOf(GameRoundState.HoleCards, GameRoundState.Flop(cards("2c 7d 9h"))), returned.rounds.map { it.state })
        // Hero's uncalled $0.10 is returned as the fourth flop action.
        assertEquals(PlayerAction.Return("Hero", money("$0.10")), returned.rounds[1].actions[3])
        assertEquals(
            PokerStarGameSummary(
                money("$0.13"), money("$0"), emptyList(), money("$0"), cards("2c 7d 9h"),
                listOf(
                    SeatSummary(1, "Hero", SeatSummary.Role.Button, Action.Collected(money("$0.13"))),
                    SeatSummary(2, "Villain", SeatSummary.Role.SmallBlind, Action.Folded(beforeFlop = true, bet = true)),
                    SeatSummary(3, "Carol", SeatSummary.Role.BigBlind, Action.Folded(beforeFlop = false, bet = true)),
                ),
            ),
            returned.summary,
        )
        // Only the seat that collected has won.
        assertEquals(listOf(true, false, false), returned.summary.summaries.map { it.hasWon() })

        val showdown = games[1].summary
        // $0.87 main + $0.40 side + $0.03 rake = $1.30 total.
        assertEquals(listOf(money("$1.30"), money("$0.87"), money("$0.03")), listOf(showdown.totalPot, showdown.mainPot, showdown.rake))
        assertEquals(listOf(money("$0.40")), showdown.sidePots)
        assertEquals(cards("2c 7d Qh 9s 3c"), showdown.board)
        // Hero's $1.27 is the main pot plus the side pot.
        assertEquals(Action.Showed(cards("Qs Qd"), Action.Showed.Outcome.Won(money("$1.27"))), showdown.summaries[0].action)
        assertEquals(Action.Showed(cards("Jc Jd"), Action.Showed.Outcome.Lost), showdown.summaries[1].action)
        assertEquals(true, showdown.summaries[0].hasWon())
        assertEquals(PlayerAction.Show.Two("Hero", Card.of("Qs"), Card.of("Qd"), "three of a kind, Queens"), games[1].rounds.last().actions[0])
        // A seat with no role, and a summary with no board
        assertEquals(9 to null, games[3].summary.summaries[3].let { it.seatNumber to it.role })
        // "(didn't bet)" is no bet; Erin's plain fold, after posting the small blind, is one
        assertEquals(listOf(false, true, false), games[3].summary.summaries.mapNotNull { (it.action as? Action.Folded)?.bet })
        assertEquals(null, games[2].summary.board)
        // A fold on the turn is read, and so are the seats after it
        val turnFold = pokerStarSamples(sampleText("pokerstars.txt").replace("Villain (small blind) folded before Flop\nSeat 3", "Villain (small blind) folded on the Turn\nSeat 3"))
        // Both Villain's turn fold and Carol's seat after it parse with beforeFlop false.
        assertEquals(listOf(Action.Folded(beforeFlop = false, bet = true), Action.Folded(beforeFlop = false, bet = true)), turnFold[0].summary.summaries.drop(1).map { it.action })
    }

    @Test
    fun `a hand that breaks off stops the parse, or throws when errors are not logged`() {
        // Hands in this file are separated by four line breaks; the second hand is cut to its
        // first 15 lines.
        val hands = sampleText("pokerstars.txt").split("\n\n\n\n")
        val text = hands[0] + "\n\n" + hands[1].lines().take(15).joinToString("\n") + "\n\n" + hands[2]

        assertEquals(listOf("2001"), pokerStarSamples(text).map { it.meta.id })
        // With logErrors off, the same text throws GameLoaderException instead of stopping
        // quietly.
        assertFailsWith<GameLoaderException> { PokerStarGameParser(logErrors = false).parseAsList(sourceOf(text)) }
    }

    @Test
    fun `parseGames keeps only the hands the filter accepts`() {
        // Only hand 2004 is played at a nine-seat table.
        val parser = PokerStarGameParser(gameFilter = { it.table.maxPlayers == 9 })

        assertEquals(listOf("2004"), parser.parseGames(sampleText("pokerstars.txt")).map { it.meta.id }.toList())
    }

    @Test
    fun `a parsed game encodes to JSON and decodes back equal`() {
        val games = pokerStarSamples()
        val serializer = ListSerializer(PokerStarGame.serializer())

        // Money fields travel as strings through MoneySerializer, and the decoded games must equal
        // the parsed ones.
        assertEquals(games, Json.decodeFromString(serializer, Json.encodeToString(serializer, games)))
    }
}
