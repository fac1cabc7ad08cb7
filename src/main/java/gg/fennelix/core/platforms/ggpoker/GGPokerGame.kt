/*
 * Holds everything parsed for one GGPoker game and exposes it through Game. The dealer seat and
 * table size are not stored separately but read on demand from the table metadata.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.CardDealAction
import gg.fennelix.core.Game
import gg.fennelix.core.TableMax

/**
 * Everything recorded about a single game on the GGPoker platform.
 */
data class GGPokerGame(
	override val meta: GGPokerGameMeta,
	val table: GGPokerTableMeta,
	override val seats: List<GGPokerSeat>,
	override val smallBlind: GGPokerPlayerBlindBet,
	override val bigBlind: GGPokerPlayerBlindBet,
	override val otherBlindBets: List<GGPokerPlayerBlindBet>,
	override val dealtTo: List<CardDealAction>,
	override val rounds: List<GGPokerGameRound>
) : Game {
	override val dealerSeatNumber: Int
		get() = table.buttonSeat

	/**
	 * The getter reruns on every read and accepts only 2, 6 or 9 seats, so a table with maxPlayers
	 * of 8 throws IllegalStateException each time.
	 */
	override val tableMax: TableMax
		get() = when (table.maxPlayers) {
			2 -> TableMax.MAX_2
			6 -> TableMax.MAX_6
			9 -> TableMax.MAX_9
			else -> throw IllegalStateException("Unknown table max ${table.maxPlayers}")
		}
}
