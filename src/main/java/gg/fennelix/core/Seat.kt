package gg.fennelix.core

import gg.fennelix.money.Money

/**
 * A Seat is a position at the table with which information about a player in a particular hand can be stored.
 *
 * The sole additional information it carries is the *number of chips* the player has.
 */
interface Seat : PlayerReference, SeatReference {
	/**
	 * The player's stack at this seat for the hand, held as Money.
	 */
	val chips: Money
}
