/*
 * Holds a GGPoker game's id, game text, blind amounts and date string for GameMeta.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.GameMeta
import gg.fennelix.money.Money

data class GGPokerGameMeta(
	override val id: String,
	val game: String,
	override val smallBlindAmount: Money,
	override val bigBlindAmount: Money,
	override val date: String
) : GameMeta
