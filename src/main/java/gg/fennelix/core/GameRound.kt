/*
 * Read-only view of one betting round: its index, its state and its player actions in order.
 */
package gg.fennelix.core

interface GameRound {
    val index: Int
    val state: GameRoundState
    val actions: List<PlayerAction>
}
