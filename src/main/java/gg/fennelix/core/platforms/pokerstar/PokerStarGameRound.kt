package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.GameRound
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.PlayerAction
import kotlinx.serialization.Serializable

/**
 * A single round of a PokerStars game with its player actions and resulting state.
 */
@Serializable
data class PokerStarGameRound(
    override val index: Int,
    override val actions: List<PlayerAction>,
    override val state: GameRoundState
) : GameRound
