/*
 * Immutable seat record: seat number, occupant name and chip stack in Money.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.Seat
import gg.fennelix.money.Money

data class GGPokerSeat(
    override val number: Int,
    override val name: String,
    override val chips: Money
) : Seat
