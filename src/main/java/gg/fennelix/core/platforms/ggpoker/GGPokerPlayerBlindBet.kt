/*
 * Immutable record of one player's blind bet, holding the player name, blind type and Money
 * amount, as a PlayerBlindBet.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.PlayerBlindBet
import gg.fennelix.core.PlayerBlindBetType
import gg.fennelix.money.Money

data class GGPokerPlayerBlindBet(
    override val name: String,
    override val type: PlayerBlindBetType,
    override val amount: Money,
) : PlayerBlindBet
