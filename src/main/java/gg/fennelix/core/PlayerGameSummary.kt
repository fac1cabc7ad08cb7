package gg.fennelix.core

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import gg.fennelix.money.Money
import gg.fennelix.money.precise100

/**
 * What one game brought one player.
 */
data class PlayerGameSummary(
    val gameId: String,
    val won: Boolean,
    val primaryBlindsForGame: Money,
    val totalCollected: Money,
    val totalReturned: Money,
    val totalBetMinusBlinds: Money,
    val totalBlindBet: Money,
    val totalRevenue: Money,
) {
    /**
     * The revenue counted in big blinds of this game.
     */
    val totalRevenueInBigBlinds: BigDecimal
        get() = totalRevenue.amount.precise100 / primaryBlindsForGame.amount.precise100
}
