/*
 * Extension functions on Game derive views of one recorded poker hand: players, blinds, seats and
 * positions, actions per player or round, pot totals, per-player profit summaries, and the cards
 * not yet seen. Position lookup depends on seatOfDealer, which uses an explicit dealer seat number
 * when one is set and otherwise infers the dealer from the small blind's seat. summaryOf combines
 * the snapshots from asStateSequence with collect and return actions. For a PokerStarGame it also
 * reads the parsed summary when no collect action shows a win. remainingCards removes every dealt,
 * board and shown card from Card.deck().
 */
package gg.fennelix.core

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import gg.fennelix.core.platforms.pokerstar.PokerStarGame
import gg.fennelix.core.platforms.pokerstar.PokerStarGameSummary
import gg.fennelix.money.Currency
import gg.fennelix.money.Money

val Game.playerNames: List<PlayerName>
    get() = this.seats.map { it.name }

/**
 * The sequence is lazy, so each iteration reads the blinds again, in the order small blind, big
 * blind, then any others.
 */
val Game.blindBets: Sequence<PlayerBlindBet>
    get() = sequence {
        yield(this@blindBets.smallBlind)
        yield(this@blindBets.bigBlind)
        yieldAll(this@blindBets.otherBlindBets)
    }

fun Game.containsPlayer(player: PlayerName): Boolean {
    return this.seats.any { it.name == player }
}

fun Game.seatOfSmallBlindBet(): Seat {
    // single throws unless exactly one seat carries the small blind's name.
    return this.seats.single { it.name == this.smallBlind.name }
}

fun Game.seatOfDealer(): Seat {
    if (this.seats.isEmpty()) {
        throw IllegalStateException("No seats in game ${this.meta.id}")
    }
    // A value of -1 means the dealer seat is unknown; any other value must match exactly one seat,
    // or single throws.
    if (this.dealerSeatNumber != -1) {
        return this.seats.single { it.number == this.dealerSeatNumber }
    }
    // Else, with a single seat the dealer resides in that seat
    if (this.seats.size == 1) {
        return this.seats.single()
    }
    // Else, the dealer resides in the seat with player of small blind when 2 player
    if (this.seats.size == 2) {
        return this.seatOfSmallBlindBet()
    }
    // Else, get the seat before small blind going backwards, wrapping around to the highest-numbered seat
    val smallBlindSeatNumber = this.seatOfSmallBlindBet().number
    // Seats are sorted by ascending number, so index 0 is the lowest seat and the last index is
    // the highest. Example: seats 1, 3, 5 with small blind on 3 give [1, 3, 5], index 1, dealer
    // index 0, seat 1.
    val sortedSeats = this.seats.sortedBy { it.number }
    val smallBlindSeatIndex = sortedSeats.indexOfFirst { it.number == smallBlindSeatNumber }
    val availableSeatIndices = sortedSeats.indices
    // When the small blind sits in the lowest seat, the dealer wraps to the highest-numbered seat.
    val dealerSeatIndex = if (smallBlindSeatIndex == 0) {
        availableSeatIndices.last
    } else {
        smallBlindSeatIndex - 1
    }
    if (dealerSeatIndex in availableSeatIndices) {
        return sortedSeats[dealerSeatIndex]
    }
    val nextAvailableDealerSeatIndex = availableSeatIndices.first { it < dealerSeatIndex }
    return sortedSeats[nextAvailableDealerSeatIndex]
}

/**
 * The blind names are checked before the dealer seat. With two seats, seatOfDealer returns the
 * small blind's seat, but that player is still reported as SMALL_BLIND.
 */
fun Game.positionOf(player: PlayerName): SeatType {
    if (this.smallBlind.name == player) {
        return SeatType.SMALL_BLIND
    }
    if (this.bigBlind.name == player) {
        return SeatType.BIG_BLIND
    }
    val dealerSeat = this.seatOfDealer()
    if (dealerSeat.name == player) {
        return SeatType.THE_BUTTON
    }
    val dealerSeatNumber = dealerSeat.number
    val playerSeatNumber = this.seats.single { it.name == player }.number
    // The offset is counted in seat numbers and wraps at the table's capacity, not at the occupied
    // count, so empty seats still use up positions. Example: MAX_6 with the dealer in seat 5 and
    // the player in seat 2 gives -3, plus 6 is 3, which is UNDER_THE_GUN.
    val offset = playerSeatNumber - dealerSeatNumber
    val offsetToDealer = if (offset < 0) offset + this.tableMax.maxPlayers else offset
    return when (this.tableMax) {
        // On a two-max table, every player who is neither a blind nor the dealer is treated as
        // BIG_BLIND.
        TableMax.MAX_2 -> if (playerSeatNumber == dealerSeatNumber) SeatType.THE_BUTTON else SeatType.BIG_BLIND
        TableMax.MAX_6 -> when (offsetToDealer) {
            0 -> SeatType.THE_BUTTON
            1 -> SeatType.SMALL_BLIND
            2 -> SeatType.BIG_BLIND
            3 -> SeatType.UNDER_THE_GUN
            4 -> SeatType.MIDDLE_POSITION
            5 -> SeatType.CUTOFF
            else -> throw IllegalStateException("Invalid seat type for $player in table max 6 $offsetToDealer in game ${this.meta.id}")
        }
        TableMax.MAX_9 -> when (offsetToDealer) {
            0 -> SeatType.THE_BUTTON
            1 -> SeatType.SMALL_BLIND
            2 -> SeatType.BIG_BLIND
            3 -> SeatType.UNDER_THE_GUN
            4 -> SeatType.UNDER_THE_GUN_PLUS_1
            5 -> SeatType.UNDER_THE_GUN_PLUS_2
            6 -> SeatType.LOWJACK
            7 -> SeatType.HIGHJACK
            8 -> SeatType.CUTOFF
            else -> throw IllegalStateException("Invalid seat type for table max 9")
        }
    }
}

/**
 * Returns null when the player posted no blind; among other blinds, only the first match is
 * returned.
 */
fun Game.blindBetFor(player: PlayerName): PlayerBlindBet? {
    if (this.smallBlind.name == player) {
        return this.smallBlind
    }
    if (this.bigBlind.name == player) {
        return this.bigBlind
    }
    return this.otherBlindBets.firstOrNull { it.name == player }
}

/**
 * The reified type lets filterIsInstance check R at runtime. The result is an eager list that
 * keeps round order and action order.
 */
inline fun <reified R> Game.filterActionsIsInstance(): List<R> {
    return this.rounds.flatMap { it.actions.filterIsInstance<R>() }
}

fun Game.actionsFor(player: PlayerName): Sequence<PlayerAction> {
    return this.rounds.asSequence().flatMap { it.actionsFor(player) }
}

fun Game.actions(): Sequence<PlayerAction> {
    return this.rounds.asSequence().flatMap { it.actions.asSequence() }
}

fun GameRound.actionsFor(player: PlayerName): Sequence<PlayerAction> {
    return this.actions.asSequence().filter { it.name == player }
}

fun Game.roundOrNull(roundState: GameRoundState): GameRound? {
    return this.rounds.firstOrNull { it.state == roundState }
}

fun Game.hasRound(roundState: GameRoundState): Boolean {
    return this.roundOrNull(roundState) != null
}

fun Game.calculatePotAtEnd(): Money {
    // Sequence.last throws NoSuchElementException if asStateSequence yields no states.
    return this.asStateSequence().last().potTotal
}

fun Game.calculatePotAtEndOfRound(round: GameRound): Money {
    // The last state tagged with the round holds the pot as the round ends.
    return this.asStateSequence().last { it.roundState == round.state }.potTotal
}

fun Game.startingChipsOf(player: PlayerName): Money {
    // single throws if the player has no seat; the chips are the stack recorded on the seat.
    return this.seats.single { it.name == player }.chips
}

fun Game.playerSummaries(): Map<PlayerName, PlayerGameSummary> {
    return this.playerNames.associateWith { this.summaryOf(it) }
}

fun Game.summaryOfOrNull(player: PlayerName): PlayerGameSummary? {
    // summaryOf would not fail for an absent player and would build an all-zero summary instead,
    // so this check returns null for that case.
    return if (this.seats.none { it.name == player }) {
        null
    } else {
        this.summaryOf(player)
    }
}

fun Game.summaryOf(player: PlayerName): PlayerGameSummary {
    val bettingStagesByRound = this.asStateSequence().groupingBy { it.roundState }.reduce { _, _, element -> element }
    val bet = this.blindBetFor(player)
    val blindBetAmount = bet?.amount ?: Currency.USD.ZERO
    val actions = this.actionsFor(player)
    // The action sequence is lazy and is walked once for collects and once for returns.
    val changePotActions = actions.filterIsInstance<PlayerAction.ChangePot>()
    val collectedAmount = changePotActions.filterIsInstance<PlayerAction.Collect>()
        .fold(Money(BigDecimal.ZERO, Currency.USD)) { sum, it -> sum + it.amountReceived }
    val receivedAmount = changePotActions.filterIsInstance<PlayerAction.Return>()
        .fold(Money(BigDecimal.ZERO, Currency.USD)) { sum, it -> sum + it.amountReceived }
    val betAmount = bettingStagesByRound.values
        .fold(Money(BigDecimal.ZERO, Currency.USD)) { sum, state -> sum + (state.roundBetAmounts[player] ?: Currency.USD.ZERO) }
    // Example: a player who bet 3 in total and collected 10 has won set to true and revenue of 7.
    var won = collectedAmount > Currency.USD.ZERO
    var revenueAmount = collectedAmount - betAmount

    // PokerStars summaries may report a showdown win that isn't reflected in collect actions
    if (!won && this is PokerStarGame) {
        val seatSummary = this.summary.summaries.firstOrNull { it.player == player }
        val playerSummary = seatSummary?.action
        if (playerSummary is PokerStarGameSummary.SeatSummary.Action.Showed) {
            val outcome = playerSummary.outcome
            if (outcome is PokerStarGameSummary.SeatSummary.Action.Showed.Outcome.Won) {
                won = true
                // The reported win amount replaces collected minus bet. Then it is reduced by the
                // seat chips of every other player who shows in the summary and also has a Show
                // action in the showdown round.
                revenueAmount = outcome.amount
                val otherPlayers = this.summary.summaries
                    .filter { it.player != player && it.action is PokerStarGameSummary.SeatSummary.Action.Showed }
                    .map { it.player }
                // singleOrNull gives null when there are zero or several showdown rounds, so no
                // amount is subtracted.
                val showdownRound = this.rounds.singleOrNull { it.state is GameRoundState.Showdown }
                val showdownPlayers = otherPlayers.filter {
                    showdownRound != null && showdownRound.actionsFor(it).any { it is PlayerAction.Show }
                }
                revenueAmount -= showdownPlayers.fold(Money(BigDecimal.ZERO, Currency.USD)) {
                        sum, it -> sum + (this.seats.firstOrNull { seat -> seat.name == it  }?.chips ?: Currency.USD.ZERO) }
            }
        }

    }

    // totalBlindBet is zero when the player posted no blind. primaryBlindsForGame is always the
    // big blind amount.
    return PlayerGameSummary(
        gameId = this.meta.id,
        won = won,
        primaryBlindsForGame = this.bigBlind.amount,
        totalCollected = collectedAmount,
        totalReturned = receivedAmount,
        totalBetMinusBlinds = betAmount,
        totalBlindBet = blindBetAmount,
        totalRevenue = revenueAmount,
    )
}

fun Game.cardsOf(playerReference: PlayerReference): Pair<Card, Card> {
    return this.cardsOf(playerReference.name)
}

fun Game.cardsOf(name: PlayerName): Pair<Card, Card> {
    // Only a ToMe deal gives hole cards directly. Every other player's cards come from Show
    // actions, and the result is an UNSPECIFIED pair when the player showed nothing.
    val action = dealtTo.firstOrNull { it.name == name }
    if (action is CardDealAction.ToMe) {
        return action.card1 to action.card2
    }
    val showActions = this.actionsFor(name).filterIsInstance<PlayerAction.Show>().toList()
    if (showActions.isEmpty()) {
        return Card.UNSPECIFIED to Card.UNSPECIFIED
    }
    // A player with Show actions in more than one round makes this throw.
    if (showActions.size > 1) {
        throw IllegalStateException("Multiple show actions for seat $name")
    }
    val showAction = showActions.single()
    return when (showAction) {
        is PlayerAction.Show.One -> showAction.card1 to Card.UNSPECIFIED
        is PlayerAction.Show.Two -> showAction.card1 to showAction.card2
    }
}

fun Game.remainingCards(): List<Card> {
    val knownCards = mutableListOf<Card>()
    dealtTo.forEach {
        // A null deal card counts as UNSPECIFIED and is never added as known.
        val c1 = (it.card1 ?: Card.UNSPECIFIED)
        val c2 = (it.card2 ?: Card.UNSPECIFIED)

        if (c1.isKnown()) knownCards.add(c1)
        if (c2.isKnown()) knownCards.add(c2)
    }

    // Board cards come from each round's state, and shown cards come from that round's Show
    // actions.
    rounds.forEach { round ->
        round.state.cards.forEach { card ->
            if(card.isKnown()) knownCards.add(card)
        }

        round.actions.filterIsInstance<PlayerAction.Show>().forEach { show ->
            when(show) {
                is PlayerAction.Show.One -> {if(show.card1.isKnown()) knownCards.add(show.card1)}
                is PlayerAction.Show.Two -> {
                    if(show.card1.isKnown()) knownCards.add(show.card1)
                    if(show.card2.isKnown()) knownCards.add(show.card2)
                }
            }
        }
    }

    // The result keeps deck order. A card that appears more than once in knownCards is still
    // removed only once, because the check is membership.
    return Card.deck().filter { it !in knownCards }
}
