package gg.fennelix.core

import kotlinx.serialization.Serializable

@Serializable
sealed class PlayerAction : PlayerReference {

  // A player showing their cards: One holds a single card, Two holds both.
  @Serializable
  sealed class Show : PlayerAction() {
    abstract val description: String
    abstract val card1: Card

    @Serializable data class One(override val name: String, override val card1: Card, override val description: String) : Show()
    @Serializable data class Two(override val name: String, override val card1: Card, val card2: Card, override val description: String) : Show()

    /**
     * Returns card1 before card2. The when has no else, so a new Show subclass won't compile until
     * it is handled here.
     */
    fun cards(): List<Card> {
      return when (this) {
        is One -> listOf(card1)
        is Two -> listOf(card1, card2)
      }
    }
  }
}
