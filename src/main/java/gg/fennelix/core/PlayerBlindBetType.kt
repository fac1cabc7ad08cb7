package gg.fennelix.core

import kotlinx.serialization.Serializable

/**
 * Kind of a blind, with the words the hand histories use for it.
 */
@Serializable
enum class PlayerBlindBetType(val text: String) {
    SMALL("small"),
    BIG("big"),
    MISSED("missed"),
    STRADDLE("straddle"),
    ANTE("the ante"),
    SMALL_AND_BIG("small & big");

    companion object {
        fun of(text: String): PlayerBlindBetType =
            entries.find { it.text == text } ?: throw IllegalArgumentException("No blind bet type for $text")
    }
}
