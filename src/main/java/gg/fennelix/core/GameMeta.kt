/*
 * Per-game metadata: an identifier, both blind amounts as Money, and the date as text.
 */
package gg.fennelix.core

import gg.fennelix.money.Money

public interface GameMeta {
  public val id: String
  public val smallBlindAmount: Money
  public val bigBlindAmount: Money
  public val date: String
}
