/*
 * Checks that PlayerStatistics accumulates Hero's game summaries and derives win rate and revenue
 * per big blind from them. It also checks that a repeated game is not counted twice and that two
 * statistics merge with include.
 */
package gg.fennelix.core

import com.ionspin.kotlin.bignum.decimal.RoundingMode
import gg.fennelix.ggPokerSamples
import gg.fennelix.money
import gg.fennelix.pokerStarSamples
import kotlin.test.Test
import kotlin.test.assertEquals

class PlayerStatisticsTest {
    /**
     * Starts from an empty PlayerStatistics and adds Hero's summary of each game with foldInto.
     */
    private fun statisticsOf(games: List<Game>) =
        games.map { it.summaryOf("Hero") }.fold(PlayerStatistics("Hero"), PlayerStatistics::foldInto)

    @Test
    fun `statistics folded over a player's games, each counted once, and merged`() {
        val pokerStars = pokerStarSamples()
        val statistics = statisticsOf(pokerStars)
        // Hand 2001 is added a second time; the counts below show it is counted once.
        statistics += pokerStars[0].summaryOf("Hero")

        assertEquals(4, statistics.totalGamesPlayed)
        assertEquals(3, statistics.totalGamesWon)
        assertEquals(listOf("2001", "2002", "2004"), statistics.wonGames)
        assertEquals(money("$0.84"), statistics.totalRevenue)
        // $0.84 is 42 big blinds over 4 games, 10.5 a game: 1050 per 100 games, and 10500
        // thousandths of a big blind a game.
        assertEquals(1050.0, statistics.bigBlindsWonPer100.doubleValue(false))
        assertEquals(10500.0, statistics.milliBigBlindsPerGame.doubleValue(false))
        // 3 of 4 games won.
        assertEquals(75.0, statistics.winPercentage.doubleValue(false))

        // include adds the three GGPoker games: 7 played, 5 won, and $0.84 + $0.30 = $1.14.
        val merged = statisticsOf(pokerStars).apply { include(statisticsOf(ggPokerSamples())) }
        assertEquals(7, merged.totalGamesPlayed)
        assertEquals(5, merged.totalGamesWon)
        assertEquals(money("$1.14"), merged.totalRevenue)
        // 57 big blinds over 7 games does not terminate as a decimal
        assertEquals(
            "814.29",
            merged.bigBlindsWonPer100.roundToDigitPositionAfterDecimalPoint(2, RoundingMode.ROUND_HALF_AWAY_FROM_ZERO).toStringExpanded(),
        )
    }
}
