/*
 * Represents each stage of a round as a serializable state that carries its list of cards.
 * replaceCard builds a new state of the same stage with one card swapped and leaves the receiver
 * unchanged.
 */
package gg.fennelix.core

import kotlinx.serialization.Serializable

@Serializable
sealed class GameRoundState {
    abstract val cards: List<Card>

    @Serializable
    object HoleCards : GameRoundState() {
        override val cards = emptyList<Card>()
    }

    @Serializable
    data class Flop(override val cards: List<Card>) : GameRoundState()

    @Serializable
    data class Turn(override val cards: List<Card>) : GameRoundState()

    @Serializable
    data class River(override val cards: List<Card>) : GameRoundState()

    @Serializable
    data class Showdown(override val cards: List<Card> = emptyList()) : GameRoundState()

    /**
     * An index outside the list matches no position, so the cards come back unchanged. For
     * example, index 1 on a three-card Flop replaces only the middle card. HoleCards holds no
     * cards, so it returns itself.
     */
    fun replaceCard(index: Int, card: Card): GameRoundState = when (this) {
        is HoleCards -> HoleCards // no-op
        is Flop -> Flop(cards.mapIndexed { i, c -> if (i == index) card else c })
        is Turn -> Turn(cards.mapIndexed { i, c -> if (i == index) card else c })
        is River -> River(cards.mapIndexed { i, c -> if (i == index) card else c })
        is Showdown -> Showdown(cards.mapIndexed { i, c -> if (i == index) card else c })
    }
}
