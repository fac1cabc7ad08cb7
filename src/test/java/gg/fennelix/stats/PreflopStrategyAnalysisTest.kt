/*
 * Checks the preflop profile that analysePreFlopStrategy builds for a named player from the
 * PokerStars samples. It covers the totals, the figures by position and the interpretation those
 * figures lead to.
 */
package gg.fennelix.stats

import gg.fennelix.core.SeatType
import gg.fennelix.pokerStarSamples
import kotlin.test.Test
import kotlin.test.assertEquals

class PreflopStrategyAnalysisTest {
    /**
     * The sequence is built over a list, so the second test can walk it once for each player.
     */
    private val games = pokerStarSamples().asSequence()

    @Test
    fun `a preflop profile, by position too, leaving out a big blind folded round to him`() {
        val hero = analysePreFlopStrategy("Hero", games)

        assertEquals(3, hero.totalGameCount)
        assertEquals(1, hero.gameCountFor(SeatType.BIG_BLIND))
        // Of three counted games, two had money put in voluntarily (2/3). One had a preflop raise
        // (1/3).
        assertEquals(2.0 / 3, hero.vpip)
        assertEquals(1.0 / 3, hero.pfr)
        assertEquals(1.0, hero.raiseFirst)
        // Hero played on the button and in the big blind, but not from the small blind.
        assertEquals(listOf(1.0, 0.0, 1.0), listOf(SeatType.THE_BUTTON, SeatType.SMALL_BLIND, SeatType.BIG_BLIND).map { hero.vpipFor(it) })
        assertEquals(0.0, hero.pfrFor(SeatType.BIG_BLIND))
        assertEquals(1.0, hero.raiseFirstFor(SeatType.THE_BUTTON))
        assertEquals(SeatType.THE_BUTTON, hero.mostCommonPrfPosition())
        assertEquals(SeatType.THE_BUTTON, hero.mostCommonRaiseFirstPosition())
        // With a VPIP of 2/3, Hero passes loose-aggressive, which Villain's 1/3 stays under, and
        // lands on MANIAC.
        assertEquals(PreFlopStrategyInterpretation.MANIAC, hero.interpret())
    }

    @Test
    fun `the interpretation is the first profile the figures fit`() {
        // VPIP and PFR of 1/3 fit no tight profile and stay under loose-aggressive
        assertEquals(PreFlopStrategyInterpretation.LOOSE_AGGRESSIVE, analysePreFlopStrategy("Villain", games).interpret())
        // Nothing played fits every profile; the tightest comes first
        assertEquals(PreFlopStrategyInterpretation.NIT, analysePreFlopStrategy("Dave", games).interpret())
    }
}
