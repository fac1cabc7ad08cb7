package gg.fennelix.core

/**
 * As defined by the game type, the table can only accept so many players in a given hand.
 */
enum class TableMax(val label: String, val maxPlayers: Int) {
	/**
	 * maxPlayers must match the sizes GGPokerGame accepts from table.maxPlayers.
	 */
	MAX_2("2-max", 2),
	MAX_6("6-max", 6),
	MAX_9("9-max", 9)
}
