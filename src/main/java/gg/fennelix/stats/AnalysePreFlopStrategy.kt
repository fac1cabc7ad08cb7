/*
 * Builds a player's preflop statistics from a sequence of games and returns them as a
 * PreflopStrategyAnalysis. Each game the player is in, and that has a hole-cards round, adds to
 * counters keyed by the player's seat. A big-blind game where the other hole-cards actions are all
 * Stop is skipped and counts nowhere. The game's states are replayed up to the player's first
 * decision to see whether they had a raise-first chance and whether they took it.
 */
@file:JvmName("PreflopStrategyAnalysisKt")

package gg.fennelix.stats

import gg.fennelix.core.Game
import gg.fennelix.core.GameRoundState
import gg.fennelix.core.GameState
import gg.fennelix.core.PlayerAction
import gg.fennelix.core.SeatType
import gg.fennelix.core.actionsFor
import gg.fennelix.core.asStateSequence
import gg.fennelix.core.containsPlayer
import gg.fennelix.core.positionOf
import gg.fennelix.core.roundOrNull
import gg.fennelix.util.Counter

fun analysePreFlopStrategy(
    player: String,
    games: Sequence<Game>,
): PreflopStrategyAnalysis {
    val gameCountByPosition = Counter<SeatType>()
    val gamesCanRaiseCount = Counter<SeatType>()
    val raiseFirstCountByPosition = Counter<SeatType>()
    val vpipByPosition = Counter<SeatType>()
    val prfByPosition = Counter<SeatType>()

    games
        .filter { it.containsPlayer(player) }
        .forEach perGame@{ game ->
            val firstRound = game.roundOrNull(GameRoundState.HoleCards) ?: return@perGame

            val playerPosition = game.positionOf(player)
            val playerActions = firstRound.actionsFor(player)

            // Exclude games that are checked back to the player in big blind
            if (playerPosition == SeatType.BIG_BLIND) {
                // Subtracting the player's own actions leaves only the other players'. If that
                // list is empty, all() is true, so the game is skipped as well.
                val otherActionsInBlind = firstRound.actions - playerActions
                val blindChecked = otherActionsInBlind.all { it is PlayerAction.Stop }
                if (blindChecked) {
                    return@perGame
                }
            }

            val lastPlayerActions = mutableMapOf<String, PlayerAction>()
            // The sequence is lazy, so onEach runs only up to the first state where the player
            // acts. If the player never acts, error() throws and ends the whole analysis.
            val stateOfNextDecision = game.asStateSequence()
                .onEach { state: GameState ->
                    // Track the latest action of each opponent
                    state.currentAction?.let { action ->
                        if (action.name != player) {
                            lastPlayerActions[action.name] = action
                        }
                    }
                }
                .firstOrNull { it.currentAction?.name == player }
                ?: error("No state found for player $player")

            // Raise first statistic
            val neverRaisedBefore = stateOfNextDecision.roundBetAmounts.size == 2
            val onlyAntesBefore = stateOfNextDecision.maxBetAmount == game.bigBlind.amount
            val playerInPreflop = stateOfNextDecision.roundState == GameRoundState.HoleCards
            val canRaise = stateOfNextDecision.canRaise(player)

            // All four checks must pass for the game to count as a raise-first chance;
            // gamesCanRaiseCount is the divisor for raiseFirst.
            if (neverRaisedBefore && onlyAntesBefore && playerInPreflop && canRaise) {
                gamesCanRaiseCount += playerPosition

                val currentAction = stateOfNextDecision.currentAction
                // A player is raising first if they are about to put money in the pot, and the amount
                // is greater than the call amount
                if (currentAction is PlayerAction.VoluntarilyPutInPot) {
                    // With maxBetAmount 2, an amount of 6 gives 4, which counts as a raise first.
                    // An amount of 2 gives 0, which is a call and is not counted.
                    val raisedAmount = currentAction.amount - stateOfNextDecision.maxBetAmount
                    if (raisedAmount > 0) {
                        raiseFirstCountByPosition += playerPosition
                    }
                }
            }

            // Every game that is not skipped is counted here, whatever the player did; this count
            // is the divisor for vpip and pfr.
            gameCountByPosition += playerPosition

            // This checks all of the player's hole-cards actions, not only their first decision.
            if (playerActions.any { it is PlayerAction.VoluntarilyPutInPot }) {
                vpipByPosition += playerPosition
            }

            if (playerActions.any { it is PlayerAction.Raise }) {
                prfByPosition += playerPosition
            }
        }

    return PreflopStrategyAnalysis(
        player,
        gameCountByPosition,
        gamesCanRaiseCount,
        vpipByPosition,
        prfByPosition,
        raiseFirstCountByPosition,
    )
}
