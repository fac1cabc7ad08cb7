/*
 * Replays PokerStars sample hands through asStateSequence. It checks each state's bets, stacks,
 * pot, folded players, next seat and which actions a player may take. It then checks the pot
 * computed at the end of the hand and at the end of each round.
 */
package gg.fennelix.core

import gg.fennelix.money
import gg.fennelix.pokerStarSamples
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class GameStateTest {
    private val games = pokerStarSamples()

    @Test
    fun `a replay gives bets, stacks, folded players and the next seat to act`() {
        // toList keeps every state so the test can pick states out by their content.
        val states = games[0].asStateSequence().toList()

        val afterRaise = states.last { it.currentAction is PlayerAction.Raise }
        // The bets this round are the 0.01 and 0.02 blinds plus Hero's raise to 0.06, making the
        // $0.09 pot.
        assertEquals(mapOf("Villain" to money("$0.01"), "Carol" to money("$0.02"), "Hero" to money("$0.06")), afterRaise.roundBetAmounts)
        assertEquals(money("$1.94"), afterRaise.playerStacks["Hero"])
        assertEquals(money("$0.09"), afterRaise.potTotal)
        assertEquals("Villain", afterRaise.nextSeat?.name)
        // With checkStack the player's stack must also cover the call.
        assertTrue(afterRaise.canCall("Villain", checkStack = true))
        assertTrue(afterRaise.canRaise("Villain"))
        assertFalse(afterRaise.canCheck("Villain"))
        assertFalse(afterRaise.canCall("Hero"))

        // The first flop state has no current action, while lastAction still holds Carol's preflop
        // call.
        val flop = states.first { it.roundState is GameRoundState.Flop }
        assertEquals(null, flop.currentAction)
        assertEquals(PlayerAction.Call("Carol", money("$0.04")), flop.lastAction)
        assertEquals(setOf("Villain"), flop.playersFolded)
        assertEquals("Carol", flop.nextSeat?.name)
        assertTrue(flop.canCheck("Carol"))
        assertFalse(flop.canCall("Carol"))
        assertFalse(flop.canRaise("Villain"))
        // Nothing has gone in yet at the start of the flop.
        assertEquals(money("$0"), flop.potChangeInRound)

        val allIn = games[1].asStateSequence().last { it.currentAction?.name == "Carol" && it.roundState == GameRoundState.HoleCards }
        assertEquals(money("$0"), allIn.playerStacks["Carol"])
        // At $0 after going all in, Carol cannot raise once her stack is checked.
        assertFalse(allIn.canRaise("Carol", checkStack = true))
    }

    @Test
    fun `the pot at the end is the summary's total pot, an uncalled bet returned`() {
        // The computed pot must equal the totalPot parsed from each hand's summary, so Hero's
        // $0.10 returned in hand 2001 must not count.
        for (game in games) assertEquals(game.summary.totalPot, game.calculatePotAtEnd(), game.meta.id)
    }

    @Test
    fun `the pot at the end of each round`() {
        val game = games[1]

        // The pot grows from $0.90 to $1.30 on the flop, then stays there through turn, river and
        // showdown.
        assertEquals(
            listOf("$0.90", "$1.30", "$1.30", "$1.30", "$1.30").map { money(it) },
            game.rounds.map { game.calculatePotAtEndOfRound(it) },
        )
    }
}
