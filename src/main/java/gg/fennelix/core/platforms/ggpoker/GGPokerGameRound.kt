/*
 * Immutable GGPoker round record exposing its index, list of player actions and round state
 * through GameRound.
 */
package gg.fennelix.core.platforms.ggpoker

import gg.fennelix.core.GameRound
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.PlayerAction

data class GGPokerGameRound(
    override val index: Int,
    override val actions: List<PlayerAction>,
    override val state: GameRoundState
) : GameRound
