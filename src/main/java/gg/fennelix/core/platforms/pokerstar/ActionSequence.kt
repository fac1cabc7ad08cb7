/*
 * Builds a lazy sequence that yields three entries for one seat's action string, in a fixed order:
 * fold, showdown, then collection. Each entry comes from its own regex on the whole string. The
 * doc comment says an entry is null when its kind is absent, so callers tell the kinds apart by
 * position.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.Card
import gg.fennelix.util.findDestructured

/**
 * Parses a given action string into a sequence of actions, holding null
 * for every kind of action the string doesn't describe.
 */
internal fun actionSequence(
    actionString: String,
    parser: PokerStarGameParser
): Sequence<PokerStarGameSummary.SeatSummary.Action?> =
    sequence {
        PokerStarGameParser.foldAction.findDestructured(actionString) {
            val (flopAction, betAction) = it
            // The captured text is trimmed first; "before" gives true, "on the" gives false, and
            // anything else is a decode error.
            val flopTime =
                when (flopAction.trim()) {
                    "before" -> true
                    "on the" -> false
                    else -> PokerStarGameParser.decodeError("Invalid fold time: $flopAction")
                }
            // The second flag is true only when the bet group captured an empty string.
            PokerStarGameSummary.SeatSummary.Action.Folded(flopTime, betAction.isEmpty())
        }.also { yield(it) }

        PokerStarGameParser.showedAction.findDestructured(actionString) {
            val (cards, stateString) = it
            // The cards group holds space-separated tokens, and each token becomes one Card.
            val cardInstances = cards.split(" ").map(Card::of)
            val state =
                when {
                    // The won pattern is tested before the lost pattern, and only a win carries a
                    // money amount.
                    stateString.matches(PokerStarGameParser.wonRegex) -> {
                        PokerStarGameParser.wonRegex.findDestructured(stateString) {
                            val (amount) = it
                            PokerStarGameSummary.SeatSummary.Action.Showed.Outcome.Won(
                                parser.parseMoney(amount)
                            )
                        } ?: PokerStarGameParser.decodeError("Invalid amount: $stateString")
                    }
                    stateString.matches(PokerStarGameParser.lostRegex) -> {
                        PokerStarGameSummary.SeatSummary.Action.Showed.Outcome.Lost
                    }
                    else -> PokerStarGameParser.decodeError("Invalid outcome: $stateString")
                }
            PokerStarGameSummary.SeatSummary.Action.Showed(cardInstances, state)
        }.also { yield(it) }

        PokerStarGameParser.collectedAction.findDestructured(actionString) {
            val (amount) = it
            PokerStarGameSummary.SeatSummary.Action.Collected(parser.parseMoney(amount))
        }.also { yield(it) }
    }
