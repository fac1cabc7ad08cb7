package gg.fennelix.core

import gg.fennelix.util.product
import gg.fennelix.util.sample
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

fun calculateEquitiesOfSample(
    holeCards: List<List<Card>>,
    boardCards: List<Card>,
    holeDealingCount: Int = 2,
    boardDealingCount: Int = 5,
    deckCards: List<Card>
): List<Float> {
    val mutableHoleCards = holeCards.toMutableList()
    val mutableBoardCards = boardCards.toMutableList()

    // Cards still needed to fill every hand and the board. Example: two hands holding 2 and 0
    // cards, with 3 board cards, gives 2*2 - 2 + 5 - 3 = 4.
    val cardsToDraw =
        holeDealingCount * holeCards.size - holeCards.sumOf { it.size } + boardDealingCount - boardCards.size

    val deckSample = deckCards.sample(cardsToDraw)

    var offset = 0

    // Fill each hand up to holeDealingCount from the sample, the rest goes to the board
    holeCards.indices.forEach {
        val end = offset + holeDealingCount - mutableHoleCards[it].size
        mutableHoleCards[it] += deckSample.subList(
            offset,
            end
        )
        // Hands must not start with more than holeDealingCount cards.
        require(mutableHoleCards[it].size == holeDealingCount) { "Expected ${holeDealingCount} cards, got ${mutableHoleCards[it].size}" }
        offset = end
    }

    mutableBoardCards.addAll(deckSample.subList(offset, deckSample.size))
    require(mutableBoardCards.size == boardDealingCount) { "Expected $boardDealingCount cards, got ${mutableBoardCards.size}" }

    val equities = MutableList(holeCards.size) { 0f }
    val hands = mutableHoleCards.map { HandRanker.rank(it, mutableBoardCards) }
    val maxHand = hands.max()
    // A hand counts as a winner when it compares equal to the best hand.
    val statuses = hands.map { if (it.compareTo(maxHand) == 0) 1 else 0 }

    // Winners split the equity evenly
    val increment = 1f / statuses.sum()
    equities.indices.forEach {
        if (statuses[it] == 1) equities[it] += increment
    }

    return equities
}

suspend fun calculateEquities(
    holeRanges: Iterable<Iterable<Iterable<Card>>>,
    boardCards: List<Card> = listOf(),
    holeDealingCount: Int = 2,
    boardDealingCount: Int = 5,
    deck: List<Card> = Card.deck(),
    sampleCount: Int = 1000,
): List<Float> {
    val holeRangesTransformed = holeRanges.map { it.map { hand -> hand.toMutableList() } }

    val holeCards = mutableListOf<List<List<Card>>>()
    val deckCards = mutableListOf<List<Card>>()

    // Keep only combinations in which no card is used twice
    for (hole in holeRangesTransformed.product()) {
        val heroAndBoardCombined = hole.flatten() + boardCards
        val counter = heroAndBoardCombined.groupingBy { it }.eachCount()

        if (counter.values.all { it == 1 }) {
            holeCards.add(hole)
            // Each combination gets its own deck without the cards already in use, so sampling
            // never deals them again.
            deckCards.add((deck.toSet() subtract counter.keys).toList())
        }
    }

    // Samples pick uniformly among the valid combinations. If none are valid, random() on the
    // empty range throws.
    val indices = List(sampleCount) {
        holeCards.indices.random()
    }

    val equities = MutableList(holeRangesTransformed.size) { 0f }
    val lock = Semaphore(1)

    coroutineScope {
        indices.forEach { index ->
            launch(Dispatchers.Default) {
                val sampleEquities = calculateEquitiesOfSample(
                    holeCards[index],
                    boardCards,
                    holeDealingCount,
                    boardDealingCount,
                    deckCards[index]
                )
                // Samples run in parallel on Dispatchers.Default, so updates to the shared list
                // are serialized.
                lock.withPermit {
                    sampleEquities.forEachIndexed { i, eq -> equities[i] += eq }
                }
            }
        }
    }

    // Each sample adds a total of 1 across players, so the averages sum to 1. A sampleCount of
    // zero gives NaN.
    equities.indices.forEach { equities[it] /= sampleCount }

    return equities
}

/**
 * @param potSize Amount of money in the pot.
 */
suspend fun calculateEV(
    holeRanges: Iterable<Iterable<Iterable<Card>>>,
    boardCards: List<Card> = listOf(),
    potSize: Float,
    costOfAction: Float,
    holeDealingCount: Int = 2,
    boardDealingCount: Int = 5,
    deck: List<Card> = Card.deck(),
    sampleCount: Int = 1000,
): List<Float> {
    return calculateEquities(
        holeRanges,
        boardCards,
        holeDealingCount,
        boardDealingCount,
        deck,
        sampleCount,
    ).map { w ->
        val l = 1 - w
        // EV is w * pot - (1 - w) * cost. Example: w = 0.25, pot 100, cost 20 gives 25 - 15 =
        // 10.
        val ew = w * potSize
        val el = l * costOfAction
        ew - el
    }
}

/**
 * Calculate the Expected Value (EV) of a player action given a game.
 * @param seatNumber The seat number of the player making the action.
 * @param action The action to calculate the EV for.
 * @param sampleCount The number of samples to use for the Monte Carlo simulation
 * @return Float The EV of the action, or -1 if the player's cards are unknown.
 */
suspend fun Game.calculateEv(seatNumber: Int, action: PlayerAction, sampleCount: Int = 1000): Float {
    val seat = seats.find { it.number == seatNumber } ?: error("Seat $seatNumber not found")
    val currentRound = rounds.lastOrNull()
    val boardCards = currentRound?.state?.cards ?: listOf()

    val holeCards = cardsOf(seat).toList()

    if (holeCards.any { it == Card.UNSPECIFIED }) return -1f

    // Opponents with any unknown card are left out entirely.
    val otherCards = seats.filter { it.number != seatNumber }
        .associateWith { cardsOf(it).toList() }
        .filter { it.value.all { card -> card != Card.UNSPECIFIED } }

    // The hero goes first, so ev.first() below is the hero's value.
    val holeRanges: List<List<List<Card>>> = listOf(
        listOf(holeCards)
    ) + otherCards.values.map { listOf(it) }

    val cost: Float = when (action) {
        is PlayerAction.Bet -> action.amount.toFloat()
        is PlayerAction.Call -> action.amount.toFloat()
        is PlayerAction.Raise -> action.by.toFloat()
        else -> 0f
    }

    println("Calculating EV for $action")
    println("Hole ranges: $holeRanges")
    println("Board cards: $boardCards")

    val ev: List<Float> = calculateEV(
        holeRanges = holeRanges,
        boardCards = boardCards,
        potSize = calculatePotAtEnd().toFloat(),
        costOfAction = cost,
        sampleCount = sampleCount
    )

    println("EV: $ev")

    return ev.first()
}
