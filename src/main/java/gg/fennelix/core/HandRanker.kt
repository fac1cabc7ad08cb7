package gg.fennelix.core

/**
 * Ranks hold'em hands: the best five cards out of the hole and board cards.
 */
object HandRanker {

    enum class Category {
        HIGH_CARD,
        ONE_PAIR,
        TWO_PAIR,
        THREE_OF_A_KIND,
        STRAIGHT,
        FLUSH,
        FULL_HOUSE,
        FOUR_OF_A_KIND,
        STRAIGHT_FLUSH,
    }

    /**
     * A five-card hand. The higher category wins; within one, the ranks that make it and then the
     * kickers decide, in the order of [ranks].
     */
    data class Hand(val category: Category, val ranks: List<Rank>) : Comparable<Hand> {
        override fun compareTo(other: Hand): Int {
            if (category != other.category) return category.compareTo(other.category)
            return ranks.zip(other.ranks).map { (a, b) -> a.compareTo(b) }.firstOrNull { it != 0 } ?: 0
        }
    }

    fun rank(holeCards: List<Card>, boardCards: List<Card>): Hand =
        fiveCardHands(holeCards + boardCards).maxOf { rankFive(it) }

    private fun fiveCardHands(cards: List<Card>, size: Int = 5): List<List<Card>> = when {
        size == 0 -> listOf(emptyList())
        cards.size < size -> emptyList()
        else -> fiveCardHands(cards.drop(1), size - 1).map { listOf(cards[0]) + it } + fiveCardHands(cards.drop(1), size)
    }

    private fun rankFive(cards: List<Card>): Hand {
        // Ranks grouped by how often they occur, then by rank: a full house of kings over twos
        // gives [K, 2] with counts [3, 2].
        val groups = cards.groupingBy { it.rank }.eachCount().entries
            .sortedWith(compareByDescending<Map.Entry<Rank, Int>> { it.value }.thenByDescending { it.key })
        val ranks = groups.map { it.key }
        val counts = groups.map { it.value }
        val flush = cards.all { it.suit == cards[0].suit }
        // The ace also plays low in A-2-3-4-5, where the five is the highest card.
        val straightHigh = when {
            ranks.size < 5 -> null
            ranks.zipWithNext().all { (higher, lower) -> lower isNextRank higher } -> ranks[0]
            ranks == listOf(Rank.ACE, Rank.FIVE, Rank.FOUR, Rank.THREE, Rank.TWO) -> Rank.FIVE
            else -> null
        }
        return when {
            straightHigh != null && flush -> Hand(Category.STRAIGHT_FLUSH, listOf(straightHigh))
            counts[0] == 4 -> Hand(Category.FOUR_OF_A_KIND, ranks)
            counts == listOf(3, 2) -> Hand(Category.FULL_HOUSE, ranks)
            flush -> Hand(Category.FLUSH, ranks)
            straightHigh != null -> Hand(Category.STRAIGHT, listOf(straightHigh))
            counts[0] == 3 -> Hand(Category.THREE_OF_A_KIND, ranks)
            counts[0] == 2 && counts[1] == 2 -> Hand(Category.TWO_PAIR, ranks)
            counts[0] == 2 -> Hand(Category.ONE_PAIR, ranks)
            else -> Hand(Category.HIGH_CARD, ranks)
        }
    }
}
