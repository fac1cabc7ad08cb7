package gg.fennelix.core

/**
 * Information about the presence of a player at a given seat at the poker table.
 */
interface SeatReference {
	/**
	 * The number of the seat at the poker table.
	 */
	val number: Int
}
