package gg.fennelix.core

import kotlinx.serialization.Serializable

/**
 * Card ranks. Named versions of the card ranks series. 2 is the lowest rank and Ace is the highest rank.
 */
@Serializable
enum class Rank(
    val prettyName: String,
    val letter: String,
) {
    /**
     * Declaration order drives score (ordinal + 2): TWO scores 2, ACE scores 14 and UNKNOWN scores
     * 15, so reordering or inserting entries changes every score.
     */
    TWO("Two", "2"),
    THREE("Three", "3"),
    FOUR("Four", "4"),
    FIVE("Five", "5"),
    SIX("Six", "6"),
    SEVEN("Seven", "7"),
    EIGHT("Eight", "8"),
    NINE("Nine", "9"),
    TEN("Ten", "T"),
    JACK("Jack", "J"),
    QUEEN("Queen", "Q"),
    KING("King", "K"),
    ACE("Ace", "A"),
    UNKNOWN("Unknown", "?");

	/**
	 * The score is what allows for comparison of ranks. The higher the score, the higher the rank.
	 */
	val score: Int = ordinal + 2

	/**
	 * Checks if this rank is the next rank of the given rank. In other words, this rank is one lower than the given rank.
	 */
	infix fun isNextRank(rank: Rank): Boolean {
		// For example, KING isNextRank ACE holds because 13 == 14 - 1.
		return this.score == rank.score - 1
	}

	companion object {
		/**
		 * Matches the letter exactly, so "?" gives UNKNOWN and any unlisted symbol throws.
		 */
		fun ofLetter(symbol: String): Rank =
			entries.find { it.letter == symbol } ?: throw IllegalArgumentException("No rank found for symbol $symbol")
	}
}
