/*
 * Tallies VPIP per player over a list of games. Every seat adds one to that player's game count.
 * Each voluntary money event adds one to that player's VPIP count through trackVpip: a blind
 * posted above its meta amount, any positive other blind, or an all-in, bet, raise or call in a
 * HoleCards round. vpip then turns the counts into Vpip records, whose toString formats the ratio
 * as a rounded percentage.
 */
package gg.fennelix.core

import gg.fennelix.money.Currency
import gg.fennelix.money.Money
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Generates statistics of past games
 */
object GameStatistics {

    /**
     * Calculates VPIP for the provided games
     */
    fun vpip(games: List<Game>): List<Vpip> {
        // Counts are per event, not per game, so one player can add several in a single game.
        val gameCountByName = mutableMapOf<String, Int>()
        val vpipByName = mutableMapOf<String, Money>()
        val vpipCountByName = mutableMapOf<String, Int>()
        for (game in games) {
            for (seat in game.seats) {
                gameCountByName[seat.name] = (gameCountByName[seat.name] ?: 0) + 1
            }
            // voluntary money amount of small blind
            val smallBlindVoluntaryMoney = game.smallBlind.amount - game.meta.smallBlindAmount
            // Only the excess over the meta small blind counts, e.g. 0.75 posted against a 0.25
            // blind tracks 0.50.
            if (smallBlindVoluntaryMoney > Currency.USD.ZERO) {
                trackVpip(
                    vpipByName = vpipByName,
                    vpipCountByName = vpipCountByName,
                    name = game.smallBlind.name,
                    amount = smallBlindVoluntaryMoney,
                )
            }
            val bigBlindVoluntaryMoney = game.bigBlind.amount - game.meta.bigBlindAmount
            if (bigBlindVoluntaryMoney > Currency.USD.ZERO) {
                trackVpip(
                    vpipByName = vpipByName,
                    vpipCountByName = vpipCountByName,
                    name = game.bigBlind.name,
                    amount = bigBlindVoluntaryMoney,
                )
            }
            // Other blind bets have no meta baseline, so any positive amount counts in full.
            for (it in game.otherBlindBets) {
                if (it.amount > Currency.USD.ZERO) {
                    trackVpip(
                        vpipByName = vpipByName,
                        vpipCountByName = vpipCountByName,
                        name = it.name,
                        amount = it.amount,
                    )
                }
            }
            // Only rounds in HoleCards count, and within them only all-ins, bets, raises and calls.
            // Every other action type is ignored.
            for (round in game.rounds) {
                if (round.state == GameRoundState.HoleCards) {
                    for (action in round.actions) {
                        when (action) {
                            is PlayerAction.AllIn -> trackVpip(
                                vpipByName = vpipByName,
                                vpipCountByName = vpipCountByName,
                                name = action.name,
                                amount = action.amount,
                            )
                            is PlayerAction.Bet -> trackVpip(
                                vpipByName = vpipByName,
                                vpipCountByName = vpipCountByName,
                                name = action.name,
                                amount = action.amount,
                            )
                            is PlayerAction.Raise -> trackVpip(
                                vpipByName = vpipByName,
                                vpipCountByName = vpipCountByName,
                                name = action.name,
                                amount = action.amount,
                            )
                            is PlayerAction.Call -> trackVpip(
                                vpipByName = vpipByName,
                                vpipCountByName = vpipCountByName,
                                name = action.name,
                                amount = action.amount,
                            )
                            else -> {}
                        }
                    }
                }
            }
        }
        // Only players with at least one tracked event get a record; a name never seen in seats
        // gets totalGames 0.
        return vpipCountByName.entries.map {
            val gameCount = gameCountByName[it.key] ?: 0
            Vpip(
                name = it.key,
                totalGames = gameCount,
                totalVpip = it.value,
            )
        }
    }

    /**
     * Scales by 10^n, rounds to the nearest Int and scales back: 33.3333 with n 2 becomes 3333,
     * then 33.33.
     */
    private fun roundToNDecimalPlaces(value: Double, n: Int): Double {
        val multiplier = 10.0.pow(n)
        return (value * multiplier).roundToInt() / multiplier
    }

    /**
     * Adds the amount to the player's running total and one to their event count; both maps start
     * from zero for a new name.
     */
    private fun trackVpip(
        vpipByName: MutableMap<String, Money>,
        vpipCountByName: MutableMap<String, Int>,
        name: String,
        amount: Money,
    ) {
        val current = vpipByName[name] ?: Currency.USD.ZERO
        vpipByName[name] = current + amount
        val count = vpipCountByName[name] ?: 0
        vpipCountByName[name] = count + 1
    }

    data class Vpip(val name: String, val totalGames: Int, val totalVpip: Int) {

        /**
         * Ratio of events to games as a fraction, e.g. 3 over 8 gives 0.375.
         */
        val percentage: Double
            get() = totalVpip.toDouble() / totalGames

        /**
         * Pads the name to 20 and the other columns to 10, e.g. 3 events in 8 games prints "3/8"
         * and "37.5%" after the name.
         */
        override fun toString(): String {
            val gameCountString = "$totalVpip/$totalGames"
            val percentageString = "${roundToNDecimalPlaces(percentage * 100, 2)}%"
            val namePadded = name.padEnd(20)
            val gameCountStringPadded = gameCountString.padEnd(10)
            val percentageStringPadded = percentageString.padEnd(10)
            return "$namePadded: $gameCountStringPadded - $percentageStringPadded"
        }
    }
}
