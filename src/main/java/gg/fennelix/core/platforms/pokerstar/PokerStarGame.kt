/*
 * Holds one parsed hand history as serializable data and presents it through the Game interface,
 * taking the dealer seat and table size from the table metadata instead of storing them again.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.CardDealAction
import gg.fennelix.core.Game
import gg.fennelix.core.PlayerAction
import gg.fennelix.core.TableMax
import kotlinx.serialization.Serializable

/**
 * PokerStar game history hand.
 */
@Serializable
data class PokerStarGame(
    override val meta: PokerStarGameMeta,
    val table: PokerStarTableMeta,
    val sitOuts: List<PlayerAction.SitsOut>,
    override val seats: List<PokerStarSeat>,
    override val smallBlind: PokerStarPlayerBlindBet,
    override val bigBlind: PokerStarPlayerBlindBet,
    override val otherBlindBets: List<PokerStarPlayerBlindBet>,
    override val dealtTo: List<CardDealAction>,
    override val rounds: List<PokerStarGameRound>,
    val summary: PokerStarGameSummary
) : Game {
    override val dealerSeatNumber: Int
        get() = table.buttonSeat

    /**
     * Maps the table's maximum player count onto TableMax. Only 2, 6 and 9 are accepted, so a
     * value such as 8 makes error() throw IllegalStateException each time this property is read.
     */
    override val tableMax: TableMax
        get() = when (table.maxPlayers) {
            2 -> TableMax.MAX_2
            6 -> TableMax.MAX_6
            9 -> TableMax.MAX_9
            else -> error("Unknown table max ${table.maxPlayers}")
        }

    companion object {
        /**
         * A hand built from default metadata and summary, with empty seat, sit-out, deal and round
         * lists.
         */
        val DEFAULT = PokerStarGame(
            PokerStarGameMeta.DEFAULT,
            PokerStarTableMeta.DEFAULT,
            emptyList(),
            emptyList(),
            PokerStarPlayerBlindBet.DEFAULT_BIG,
            PokerStarPlayerBlindBet.DEFAULT_BIG,
            emptyList(),
            emptyList(),
            emptyList(),
            PokerStarGameSummary.DEFAULT
        )
    }
}
