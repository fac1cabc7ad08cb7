/*
 * Checks VPIP over parsed hands: which actions count as voluntary, the per-player counts and
 * percentage, the printed form, and that blinds above the hand's configured amounts count.
 */
package gg.fennelix.core

import gg.fennelix.ggPokerSamples
import gg.fennelix.money
import gg.fennelix.pokerStarSamples
import kotlin.test.Test
import kotlin.test.assertEquals

class GameStatisticsTest {

    @Test
    fun `VPIP of parsed hands counts calls, raises and blinds beyond the small and big blind`() {
        val vpip = GameStatistics.vpip(pokerStarSamples()).associateBy { it.name }

        // Hero's preflop call in hand 2002 counts
        assertEquals(GameStatistics.Vpip("Hero", 4, 2), vpip["Hero"])
        assertEquals(GameStatistics.Vpip("Carol", 3, 3), vpip["Carol"])
        // Dave gets no entry in the result.
        assertEquals(null, vpip["Dave"])
        assertEquals(0.5, vpip.getValue("Hero").percentage)
        // toString prints name, count and percentage in fixed-width columns.
        assertEquals("Carol               : 3/3        - 100.0%    ", vpip.getValue("Carol").toString())
        // The straddle counts, on top of the raises
        assertEquals(GameStatistics.Vpip("Hero", 3, 3), GameStatistics.vpip(ggPokerSamples()).single { it.name == "Hero" })
        // Blinds posted beyond the configured amounts are voluntary
        val game = pokerStarSamples()[0]
        val posted = game.copy(smallBlind = game.smallBlind.copy(amount = money("$0.03")), bigBlind = game.bigBlind.copy(amount = money("$0.04")))
        // In this single hand, Hero's raise counts once and Villain's larger small blind once.
        // Carol's larger big blind plus her preflop call give her two.
        assertEquals(mapOf("Villain" to 1, "Hero" to 1, "Carol" to 2), GameStatistics.vpip(listOf(posted)).associate { it.name to it.totalVpip })
    }
}
