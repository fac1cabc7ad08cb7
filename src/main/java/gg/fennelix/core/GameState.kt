package gg.fennelix.core

import gg.fennelix.money.Currency
import gg.fennelix.money.Money

/**
 * Immutable snapshot; changes such as potChanged return a copy.
 */
data class GameState(
    val roundState: GameRoundState = GameRoundState.HoleCards,
    val roundIndex: Int = 0,
    val currentAction: PlayerAction? = null,
    val lastAction: PlayerAction? = null,
    val potTotal: Money = Money.dollars(0f),
    val potChangeInRound: Money = Money.dollars(0f),
    val roundBetAmounts: Map<String, Money> = mapOf(),
    val playerStacks: Map<String, Money> = mapOf(),
    val playersFolded: Set<String> = setOf(),
    val nextSeat: Seat? = null,
    val previousActions: List<PlayerAction> = listOf(),
) {

    /**
     * Highest bet placed by anyone this round, or zero when nobody has bet yet.
     */
    val maxBetAmount: Money
        get() {
            return roundBetAmounts.values.maxByOrNull { it.amount } ?: Currency.USD.ZERO
        }

    /**
     * Counts correctly only if every folded name also has an entry in playerStacks.
     */
    val remainingPlayerCount: Int
        get() = playerStacks.size - playersFolded.size

    val remainingPlayers: Set<String>
        get() = playerStacks.keys - playersFolded

    fun betAmount(player: String): Money {
        return roundBetAmounts[player] ?: Currency.USD.ZERO
    }

    fun canCall(player: String,
                checkStack: Boolean = false): Boolean {
        if (playersFolded.contains(player)) {
            return false
        }
        // With no bet on the table there is nothing to call, so checking is the option instead.
        if (maxBetAmount.isZero()) {
            return false
        }
        val playerBetAmount = roundBetAmounts[player] ?: Currency.USD.ZERO
        if (!checkStack) {
            return (playerBetAmount < maxBetAmount)
        }
        val playerStack = playerStacks[player] ?: Currency.USD.ZERO
        // The stack must cover the difference, e.g. max 10, own bet 4 needs a stack of at least 6.
        return (playerStack >= maxBetAmount - playerBetAmount)
    }

    fun canRaise(player: String,
                 checkStack: Boolean = false): Boolean {
        if (playersFolded.contains(player)) {
            return false
        }
        if (!checkStack) {
            return true
        }
        val playerBetAmount = roundBetAmounts[player] ?: Currency.USD.ZERO
        val playerStack = playerStacks[player] ?: Currency.USD.ZERO
        // Strictly greater: with max 10, own bet 4 and stack 6 the player can only call, not
        // raise.
        return (playerStack > maxBetAmount - playerBetAmount)
    }

    fun canCheck(player: String): Boolean {
        if (playersFolded.contains(player)) {
            return false
        }
        val playerBetAmount = roundBetAmounts[player] ?: Currency.USD.ZERO
        // Also true when nobody has bet, since both sides are zero.
        return playerBetAmount == maxBetAmount
    }

    // apply a pot change (bet)
    fun potChanged(amount: Money): GameState {
        // The total and the per-round change must both grow by the same amount.
        return copy(
            potTotal = potTotal + amount,
            potChangeInRound = potChangeInRound + amount,
        )
    }
}
