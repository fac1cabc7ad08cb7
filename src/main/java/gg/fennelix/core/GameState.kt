/*
 * Replays a Game's blinds and actions into a lazy sequence of immutable GameState snapshots.
 * asStateSequence keeps running stacks, folds, round bets and acted flags in mutable collections.
 * Each update maps the previous snapshot, picks the next seat with firstSeatForNextRound or
 * findNextSeat, and copies those collections in before yielding. GameState answers call, raise and
 * check questions from that data.
 */
package gg.fennelix.core

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import gg.fennelix.money.Currency
import gg.fennelix.money.Money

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
     * Highest bet of the current round, compared by amount; with no bets yet it is zero.
     */
    val maxBetAmount: Money
        get() {
            return roundBetAmounts.values.maxByOrNull { it.amount } ?: Currency.USD.ZERO
        }

    val remainingPlayerCount: Int
        get() = playerStacks.size - playersFolded.size

    val remainingPlayers: Set<String>
        get() = playerStacks.keys - playersFolded

    fun betAmount(player: String): Money {
        return roundBetAmounts[player] ?: Currency.USD.ZERO
    }

    /**
     * False when the player has folded or when nobody has bet yet. Without checkStack it is true
     * if the player's bet is below the top bet; with checkStack only the stack is tested against
     * the gap, e.g. top bet 10, own bet 4 and stack 6 gives true.
     */
    fun canCall(player: String,
                checkStack: Boolean = false): Boolean {
        if (playersFolded.contains(player)) {
            return false
        }
        if (maxBetAmount.isZero()) {
            return false
        }
        val playerBetAmount = roundBetAmounts[player] ?: Currency.USD.ZERO
        if (!checkStack) {
            return (playerBetAmount < maxBetAmount)
        }
        val playerStack = playerStacks[player] ?: Currency.USD.ZERO
        return (playerStack >= maxBetAmount - playerBetAmount)
    }

    /**
     * With checkStack the stack must strictly exceed the amount needed to call, so top bet 10, own
     * bet 4 and stack 6 gives false, while stack 7 gives true.
     */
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
        return (playerStack > maxBetAmount - playerBetAmount)
    }

    /**
     * A missing bet counts as zero, so with no bets yet every unfolded player can check.
     */
    fun canCheck(player: String): Boolean {
        if (playersFolded.contains(player)) {
            return false
        }
        val playerBetAmount = roundBetAmounts[player] ?: Currency.USD.ZERO
        return playerBetAmount == maxBetAmount
    }

    // apply a pot change (bet)
    fun potChanged(amount: Money): GameState {
        return copy(
            potTotal = potTotal + amount,
            potChangeInRound = potChangeInRound + amount,
        )
    }
}

/**
 * Computes the state of the Game in response to the player actions.
 *
 * @return A sequence of game state updates
 *
 */
fun Game.asStateSequence(): Sequence<GameState> = sequence {
    val blindBetAmount =
        this@asStateSequence.blindBets.fold(Money(BigDecimal.ZERO, Currency.USD)) { sum, it -> sum + it.amount }
    val playerStacks = this@asStateSequence.seats.associate { it.name to it.chips }.toMutableMap()
    val playersFolded = mutableSetOf<String>()

    // This state is never yielded itself; the first round-start update resets potChangeInRound to
    // zero, so only the blind total in potTotal carries forward.
    var currentState =
        GameState(
            roundState = GameRoundState.HoleCards,
            roundIndex = 0,
            lastAction = null,
            potTotal = blindBetAmount,
            potChangeInRound = blindBetAmount,
            playerStacks = playerStacks.toMap(),
            playersFolded = playersFolded.toSet()
        )

    // Seat number minus one, wrapped by the seat count: seat 3 of six gives 2, so the preflop
    // first-seat search starts at index 4.
    val dealerButtonIndex =
        (this@asStateSequence.seatOfSmallBlindBet().number - 1) % this@asStateSequence.seats.size

    for ((i, round) in this@asStateSequence.rounds.withIndex()) {
        // Bets, acted flags and action history restart with each round, while stacks and folds
        // carry over from earlier rounds.
        val playerBetAmounts = mutableMapOf<String, Money> ()
        val playerHasActed = mutableMapOf<String, Boolean> ()
        val playerActions = mutableListOf<PlayerAction>()

        for (seat in this@asStateSequence.seats)
            playerHasActed[seat.name] = false

        // Blinds count as round bets only in the HoleCards round; the !! throws if a blind name
        // has no seat.
        if (round.state == GameRoundState.HoleCards) {
            for (blindBet in this@asStateSequence.blindBets) {
                playerBetAmounts[blindBet.name] = blindBet.amount
                playerStacks[blindBet.name] = playerStacks[blindBet.name]!! - blindBet.amount
            }
        }

        // Maps the last state, then picks the next seat: the round's first seat when there is no
        // current action, else the seat after the actor. The mapper runs before the collections
        // are copied in, so bet and stack changes made inside it show in the state this same call
        // yields.
        suspend fun SequenceScope<GameState>.update(mapper: (GameState) -> GameState) {
            val mapped = mapper(currentState)

            val nextSeatToAct =
                if (mapped.currentAction == null)
                    firstSeatForNextRound(round.state, this@asStateSequence.seats, dealerButtonIndex, playersFolded)
                else findNextSeat(
                    playerBetAmounts, playersFolded, mapped.currentAction.name,
                    this@asStateSequence.seats, playerHasActed.toMap()
                )

            currentState =
                mapped.copy(
                    roundState = round.state,
                    roundIndex = i,
                    roundBetAmounts = playerBetAmounts.toMap(),
                    playerStacks = playerStacks.toMap(),
                    playersFolded = playersFolded.toSet(),
                    nextSeat = nextSeatToAct,
                    previousActions = playerActions.toList()
                )

            yield(currentState)
        }

        // Round-start state: the previous action moves to lastAction and potChangeInRound restarts
        // at zero, while potTotal carries on.
        update {
            it.copy(
                currentAction = null,
                lastAction = it.currentAction,
                potChangeInRound = Money.dollars(0f)
            )
        }

        for (action in round.actions) {
            // The flags are set before the update so findNextSeat already counts this player as
            // having acted.
            playerActions += action
            playerHasActed[action.name] = true

            val betAmount = playerBetAmounts[action.name] ?: Currency.USD.ZERO
            // Announces the action before any money moves; money actions then yield a second
            // state.
            update {
                it.copy(
                    currentAction = action,
                    lastAction = it.currentAction,
                )
            }

            when (action) {
                is PlayerAction.Call -> update {
                    playerBetAmounts[action.name] = betAmount + action.amount
                    playerStacks[action.name] = playerStacks[action.name]!! - action.amount

                    it.potChanged(action.amount)
                }

                is PlayerAction.Bet -> update {
                    playerBetAmounts[action.name] = betAmount + action.amount
                    playerStacks[action.name] = playerStacks[action.name]!! - action.amount

                    it.potChanged(action.amount)
                }

                is PlayerAction.Raise -> update {
                    playerBetAmounts[action.name] = action.to

                    val actualRaiseAmount = action.to - betAmount
                    playerStacks[action.name] = playerStacks[action.name]!! - actualRaiseAmount

                    it.potChanged(actualRaiseAmount)
                }

                is PlayerAction.Return -> update {
                    // Returned chips come off the round bet and go back to the stack.
                    playerBetAmounts[action.name] = betAmount - action.returnedAmount
                    playerStacks[action.name] = playerStacks[action.name]!! + action.returnedAmount

                    it.potChanged(action.amount)
                }

                is PlayerAction.Stop -> update {
                    // The fold is recorded and the state is passed through; the recomputed next
                    // seat then skips this player.
                    playersFolded += action.name; it
                }

                else -> {}
            }
        }
    }
}

/**
 * Returns a next seat to act.
 *
 * @param betAmounts Bet amounts of each player
 * @param foldedPlayers Set of folded players
 * @param currentPlayer Name of the current player
 * @param seats Seats of the players
 * @param hasActed Whether a player has acted before
 * @return Next seat to act
 *
 */
fun findNextSeat(
    betAmounts: Map<String, Money>,
    foldedPlayers: Set<String>,
    currentPlayer: String,
    seats: List<Seat>,
    hasActed: Map<String, Boolean>
): Seat? {
    val activeSeats = seats.filter { !foldedPlayers.contains(it.name) }
    if (activeSeats.size <= 1) return null

    val maxActiveBet = activeSeats
        .map { betAmounts[it.name] ?: Currency.USD.ZERO }
        .maxByOrNull { it.amount } ?: Currency.USD.ZERO

    val someoneNeedsToAct = activeSeats.any { seat ->
        val seatBet = betAmounts[seat.name] ?: Currency.USD.ZERO
        val seatHasActed = hasActed[seat.name] ?: false
        // A player still needs to act if their bet is below the highest active bet
        // or they haven't acted yet
        !(seatBet >= maxActiveBet && seatHasActed)
    }

    // The round is over once every unfolded seat has acted and matches the top bet.
    if (!someoneNeedsToAct) return null

    // Scans forward from the seat after the actor, wrapping round, with the actor's own seat last:
    // 4 seats with the actor at index 2 visit 3, 0, 1, 2.
    val currentIndex = seats.indexOfFirst { it.name == currentPlayer }
    for (offset in 1..seats.size) {
        val nextSeat = seats[(currentIndex + offset) % seats.size]

        if (!foldedPlayers.contains(nextSeat.name)) {
            val seatBet = betAmounts[nextSeat.name] ?: Currency.USD.ZERO
            val seatHasActed = hasActed[nextSeat.name] ?: false

            // Bet is below the highest active bet, or they haven't acted yet
            if (seatBet < maxActiveBet || !seatHasActed) {
                return nextSeat
            }
        }
    }

    return null
}

/**
 * Returns a first seat to act in a new game round.
 *
 * @param nextRound Game round next to act
 * @param seats Seats of the players in the game
 * @param dealerButtonNumber Seat number of the dealer
 * @param foldedPlayers Names of the folded players
 *
 * @return The first seat to act
 *
 */
fun firstSeatForNextRound(
    nextRound: GameRoundState,
    seats: List<Seat>,
    dealerButtonNumber: Int,
    foldedPlayers: Set<String>
): Seat? {
    // dealerButtonNumber is used as a list index and the modulo wraps it, so 5 with six seats
    // preflop starts at index 1.
    val startIndex = if (nextRound == GameRoundState.HoleCards) dealerButtonNumber + 2 else dealerButtonNumber

    for (i in seats.indices) {
        val candidateIndex = (startIndex + i) % seats.size
        val candidate = seats[candidateIndex]
        if (!foldedPlayers.contains(candidate.name)) {
            return candidate
        }
    }

    return null
}
