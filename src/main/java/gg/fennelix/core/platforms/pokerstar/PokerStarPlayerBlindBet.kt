/*
 * Holds one blind posted by a named player, typed as big or small, with its Money amount
 * serialized through MoneySerializer. The companion supplies ready-made big and small default
 * blinds.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.PlayerBlindBet
import gg.fennelix.core.PlayerBlindBetType
import gg.fennelix.money.Currency
import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer

import kotlinx.serialization.Serializable

@Serializable
data class PokerStarPlayerBlindBet(
    override val name: String,
    override val type: PlayerBlindBetType,

    @Serializable(with = MoneySerializer::class)
    override val amount: Money,
) : PlayerBlindBet {
    companion object {
        /**
         * Both defaults use the name "?" and a zero USD amount, so they differ only in their blind
         * type.
         */
        val DEFAULT_BIG = PokerStarPlayerBlindBet(
            name = "?",
            type = PlayerBlindBetType.BIG,
            amount = Currency.USD.ZERO,
        )
        val DEFAULT_SMALL = PokerStarPlayerBlindBet(
            name = "?",
            type = PlayerBlindBetType.SMALL,
            amount = Currency.USD.ZERO,
        )
    }
}
