package gg.fennelix.core

/**
 * A player's name as the hand histories spell it.
 */
typealias PlayerName = String
