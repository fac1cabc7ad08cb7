/*
 * Holds a serializable summary of one finished poker hand: the total pot, main pot, side pots,
 * rake, optional board cards and one summary per seat. Every Money value, including each side-pot
 * element, is encoded through MoneySerializer. Each seat's result is a sealed Action: a fold, a
 * showdown that was won or lost, or a collected pot. A seat may also carry a blind or button Role.
 * DEFAULT is an empty summary with zero USD amounts.
 */
package gg.fennelix.core.platforms.pokerstar

import gg.fennelix.core.Card
import gg.fennelix.money.Currency
import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

@Serializable
data class PokerStarGameSummary(
    @Serializable(MoneySerializer::class) val totalPot: Money,
    @Serializable(MoneySerializer::class) val mainPot: Money,
    val sidePots: List<@Serializable(MoneySerializer::class) Money>,
    @Serializable(MoneySerializer::class) val rake: Money,
    val board: List<Card>?,
    val summaries: List<SeatSummary>,
) {
    @Serializable
    data class SeatSummary(
        val seatNumber: Int,
        val player: String,
        val role: Role?,
        val action: Action,
    ) {
        /**
         * A shown hand with a Won outcome and a Collected action both count as a win.
         */
        fun hasWon(): Boolean {
            val action = action
            // `&&` binds tighter than `||`, so this reads Collected OR (Showed AND Won); a Showed
            // with Lost, or any Folded, returns false.
            return action is Action.Collected || action is Action.Showed && action.outcome is Action.Showed.Outcome.Won
        }

        @Serializable
        sealed interface Action {
            @Serializable
            data class Folded(
                val beforeFlop: Boolean,
                val bet: Boolean,
            ) : Action {
                @Serializable
                enum class Type {
                    BEFORE_FLOP,
                    ON_FLOP,
                }
            }

            @Serializable
            data class Showed(
                val cards: List<Card>,
                val outcome: Outcome,
            ) : Action {
                @Serializable
                sealed interface Outcome {
                    @Serializable
                    data class Won(
                        @Serializable(MoneySerializer::class) val amount: Money,
                    ) : Outcome

                    /**
                     * Lost carries no amount, so it is a single data object rather than a class.
                     */
                    @Serializable
                    data object Lost : Outcome
                }
            }

            @Serializable
            data class Collected(
                @Serializable(MoneySerializer::class) val amount: Money,
            ) : Action
        }

        @Serializable
        sealed interface Role {
            @Serializable
            data object BigBlind : Role

            @Serializable
            data object SmallBlind : Role

            @Serializable
            data object Button : Role
        }
    }

    companion object {
        /**
         * The zero totals are set directly and do not follow from the empty sidePots list.
         */
        val DEFAULT = PokerStarGameSummary(
            totalPot = Currency.USD.ZERO,
            mainPot = Currency.USD.ZERO,
            sidePots = emptyList(),
            rake = Currency.USD.ZERO,
            board = null,
            summaries = emptyList(),
        )
    }
}
