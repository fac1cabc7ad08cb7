/*
 * Accumulates one player's totals across games and derives rates from them. Single-game summaries
 * arrive through plusAssign or foldInto, and whole records arrive through include. Both paths
 * mutate the same counters and game-id collections in place. Each rate divides by totalGamesPlayed
 * and yields zero when it is zero.
 */
package gg.fennelix.core

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import gg.fennelix.money.precise100
import gg.fennelix.money.precisionMode100
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class PlayerStatistics(
    var player: String,
    var totalGamesPlayed: Int = 0,
    var totalGamesWon: Int = 0,
    @Serializable(with = MoneySerializer::class) var totalRevenue: Money = Money.dollars(0f),
    @Contextual var totalRevenueInBigBlinds: BigDecimal = BigDecimal.ZERO,
    var wonGames: List<String> = emptyList(),
    var games: Set<String> = emptySet()
) {
    /**
     * Big blinds per 100 games: 50 big blinds over 200 games gives 50 / (200 / 100) = 25.
     */
    val bigBlindsWonPer100: BigDecimal by lazy {
        when (totalGamesPlayed) {
            0 -> BigDecimal.ZERO
            else -> totalRevenueInBigBlinds.precise100 / (BigDecimal.fromInt(totalGamesPlayed, precisionMode100) / BigDecimal.fromInt(100, precisionMode100))
        }
    }

    /**
     * Revenue per game in thousandths of a big blind: 50 over 200 games gives 0.25 * 1000 = 250.
     */
    val milliBigBlindsPerGame: BigDecimal by lazy {
        when (totalGamesPlayed) {
            0 -> BigDecimal.ZERO
            else -> totalRevenueInBigBlinds.precise100 / BigDecimal.fromInt(totalGamesPlayed, precisionMode100) * 1000
        }
    }

    /**
     * Percent of games won: 3 won of 12 played gives 3 / 12 * 100 = 25.
     */
    val winPercentage: BigDecimal by lazy {
        when (totalGamesPlayed) {
            0 -> BigDecimal.ZERO
            else -> BigDecimal.fromInt(totalGamesWon, precisionMode100) / BigDecimal.fromInt(totalGamesPlayed, precisionMode100) * BigDecimal.fromInt(100, precisionMode100)
        }
    }

    /**
     * Counts and revenue are added as given, with no check against games already held. games
     * merges as a set, while wonGames concatenates and keeps repeats.
     */
    fun include(other: PlayerStatistics) {
        totalGamesPlayed += other.totalGamesPlayed
        totalGamesWon += other.totalGamesWon
        totalRevenue += other.totalRevenue
        totalRevenueInBigBlinds += other.totalRevenueInBigBlinds
        wonGames = wonGames + other.wonGames
        games = games + other.games
    }

    operator fun plusAssign(other: PlayerGameSummary) {
        // A game already counted is skipped
        if (other.gameId in games) return

        totalGamesPlayed++
        totalGamesWon += if (other.won) 1 else 0
        totalRevenue += other.totalRevenue
        totalRevenueInBigBlinds += other.totalRevenueInBigBlinds
        // Recording the id here is what makes a later call with the same gameId return early.
        games = games + other.gameId
        if (other.won) wonGames = wonGames + other.gameId
    }

    companion object {
        /**
         * Mutates the passed instance and returns that same instance, so a fold seeded with an
         * existing record changes that record.
         */
        fun foldInto(statistics: PlayerStatistics, other: PlayerGameSummary): PlayerStatistics =
            statistics.apply { plusAssign(other) }
    }
}
