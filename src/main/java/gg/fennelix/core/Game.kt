/*
 * Read-only view of one game: its metadata, seats, dealer seat, blind bets, card deals and betting
 * rounds.
 */
package gg.fennelix.core

public interface Game {
  public val meta: GameMeta
  public val seats: List<Seat>
  public val dealerSeatNumber: Int
  public val tableMax: TableMax
  public val smallBlind: PlayerBlindBet
  public val bigBlind: PlayerBlindBet
  public val otherBlindBets: List<PlayerBlindBet>
  public val dealtTo: List<CardDealAction>
  public val rounds: List<GameRound>
}
