/*
 * Describes one table seat by its number, occupant name and chip stack, serialized with
 * MoneySerializer handling the chips.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.Seat
import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer

import kotlinx.serialization.Serializable

@Serializable
data class PokerStarSeat(
    override val number: Int,
    override val name: String,

    @Serializable(with = MoneySerializer::class)
    override val chips: Money,
) : Seat
