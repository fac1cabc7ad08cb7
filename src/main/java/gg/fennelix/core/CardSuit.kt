/*
 * Enumerates suits, each with a display name, symbol and one-letter code that the lookups below
 * match against.
 */
package gg.fennelix.core

import kotlinx.serialization.Serializable

@Serializable
public enum class CardSuit(public val prettyName: String, public val symbol: String, public val letter: Char) {
  CLUBS("Clubs", "♣", 'c'),
  DIAMONDS("Diamonds", "♦", 'd'),
  HEARTS("Hearts", "♥", 'h'),
  SPADES("Spades", "♠", 's'),
  UNKNOWN("Unknown", "?", '?'),
  ;

  /**
   * Both lookups scan entries in order and throw IllegalArgumentException when nothing matches;
   * '?' maps to UNKNOWN, and ofLetter('h') gives HEARTS.
   */
  public companion object {
    public fun ofSymbol(symbol: String): CardSuit =
      entries.find { it.symbol == symbol } ?: throw IllegalArgumentException("No suit found for symbol $symbol")

    public fun ofLetter(letter: Char): CardSuit =
      entries.find { it.letter == letter } ?: throw IllegalArgumentException("No suit found for letter $letter")
  }
}
