/*
 * Models dealing two hole cards to a named player; the sealed serializable hierarchy lets a
 * serializer tell the two cases apart.
 */
package gg.fennelix.core

import kotlinx.serialization.Serializable

@Serializable
public sealed interface CardDealAction : PlayerReference {
  public val card1: Card?
  public val card2: Card?

  @Serializable
  public data class ToOther(
    override val name: String,
    override val card1: Card? = null,
    override val card2: Card? = null,
  ) : CardDealAction

  /**
   * Both cards are required here, while ToOther lets either card default to null.
   */
  @Serializable
  public data class ToMe(
    override val name: String,
    override val card1: Card,
    override val card2: Card,
  ) : CardDealAction
}
