package gg.fennelix.core

import gg.fennelix.money.Money

/**
 * A blind posted by a player before the cards are dealt.
 */
interface PlayerBlindBet : PlayerReference {
    val type: PlayerBlindBetType
    val amount: Money
}
