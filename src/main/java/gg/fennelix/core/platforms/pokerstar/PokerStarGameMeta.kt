/*
 * Holds one game's metadata as a serializable GameMeta, encoding both blind amounts through
 * MoneySerializer and offering a blank default instance.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.GameMeta
import gg.fennelix.money.Currency
import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

@Serializable
data class PokerStarGameMeta(
    override val id: String,
    val game: String,
    @Serializable(with = MoneySerializer::class)
    override val smallBlindAmount: Money,
    @Serializable(with = MoneySerializer::class)
    override val bigBlindAmount: Money,
    override val date: String,
) : GameMeta {
    companion object {
        /**
         * Shared instance with empty strings and zero USD blinds; because this is a data class,
         * copy can derive filled-in variants from it.
         */
        val DEFAULT = PokerStarGameMeta("", "", Currency.USD.ZERO, Currency.USD.ZERO, "")
    }

}
