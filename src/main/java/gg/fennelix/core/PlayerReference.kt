package gg.fennelix.core

/**
 * Anything that belongs to a player, known by the player's name.
 */
interface PlayerReference {
    val name: PlayerName
}
