/*
 * Models each action a player can take as a serializable sealed hierarchy. Pot-changing actions
 * extend ChangePot and expose a signed amount. AllIn, Bet, Call and Raise group under
 * VoluntarilyPutInPot, and Collect and Return under ReceiveAmount, which negate their money. Fold
 * and BetAndMuckFolds share Stop, and Show exposes its revealed cards as a list. The remaining
 * actions carry a name and, for cashout-related ones, their own money fields outside ChangePot.
 */
package gg.fennelix.core

import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so each subclass is encoded with a type discriminator for decoding.
 *
 * Subclasses serialize with their qualified name as discriminator, so renaming or moving one
 * changes the serialized form.
 */
@Serializable
sealed class PlayerAction : PlayerReference {

    @Serializable
    data class AllIn(override val name: String, @Serializable(MoneySerializer::class) override val amount: Money) :
        VoluntarilyPutInPot()

    @Serializable
    data class Bet(override val name: String, @Serializable(MoneySerializer::class) override val amount: Money) :
        VoluntarilyPutInPot()

    @Serializable data class BetAndMuckFolds(override val name: String) : Stop()

    @Serializable
    data class Call(override val name: String, @Serializable(MoneySerializer::class) override val amount: Money) : VoluntarilyPutInPot()

    /**
     * Not a ChangePot, so its amount and fee stay out of anything that sums pot changes over
     * ChangePot. Nothing here combines amount with fee.
     */
    @Serializable
    data class CashedOutHand(
        override val name: String,
        val amount: @Serializable(with = MoneySerializer::class) Money,
        val fee: @Serializable(with = MoneySerializer::class) Money,
    ) : PlayerAction()

    /**
     * The action which records the amount a player has at risk.
     */
    @Serializable
    data class CashoutRisk(override val name: String, val amount: @Serializable(with = MoneySerializer::class) Money) : PlayerAction()

    /**
     * Subclasses report amount as a signed pot change. Put-in actions pass their stake through,
     * while receiving actions return the negated sum, so pot changes can be summed without
     * checking the subtype.
     */
    @Serializable
    sealed class ChangePot : PlayerAction() {
        abstract val amount: @Serializable(with = MoneySerializer::class) Money
    }

    @Serializable
    data class Check(override val name: String) : PlayerAction()

    @Serializable
    data class Collect(
        override val name: String,
        @Serializable(with = MoneySerializer::class) val collectedAmount: Money
    ) : ReceiveAmount() {
        /**
         * Gives the positive view alongside the negative pot change. Collecting 5 yields
         * amountReceived 5 and amount -5.
         */
        override val amountReceived: Money
            get() = collectedAmount

        // Collecting takes money out of the pot, so the pot change is negative
        override val amount: Money
            get() = -collectedAmount
    }

    @Serializable
    data class DoesNotShow(override val name: String) : PlayerAction()

    /**
     * The seat is kept as the string given, with no parsing.
     */
    @Serializable
    data class JoinTable(override val name: String, val seat: String) : PlayerAction()
    @Serializable
    data class Fold(override val name: String) : Stop()

    @Serializable
    data class EvCashout(override val name: String) : PlayerAction()

    @Serializable
    public data class Raise(
        override val name: String,
        val from: Money,
        val to: Money,
    ) : VoluntarilyPutInPot() {
        /**
         * The pot change reports the raise target, not the increment. Raising from 10 to 30 gives
         * amount 30 and by 20.
         */
        override val amount: Money get() = to

        public val by: Money get() = to - from
    }

    @Serializable
    public data class LeaveTable(
        override val name: String,
    ) : PlayerAction()

    /**
     * Each subclass sets amount to the negation of amountReceived, so the two always differ only
     * in sign.
     */
    @Serializable
    public sealed class ReceiveAmount : ChangePot() {
        public abstract val amountReceived: Money
    }

    @Serializable
    data class ReceiveCashout(
        override val name: String,
        @Serializable(
            with = MoneySerializer::class,
        )
        val amount: Money,
    ) : PlayerAction()

    @Serializable
    data class Return(
        override val name: String,
        @Serializable(
            with = MoneySerializer::class,
        )
        val returnedAmount: Money,
    ) : ReceiveAmount() {
        // Returned money counts as a negative change to the pot.
        override val amount: Money
            get() = -returnedAmount

        override val amountReceived: Money
            get() = returnedAmount
    }

    // A player showing their cards: One holds a single card, Two holds both.
    @Serializable
    sealed class Show : PlayerAction() {
        /**
         * Both One and Two supply a description and at least card1, so callers can read them
         * without checking the subtype.
         */
        abstract val description: String
        abstract val card1: Card

        @Serializable data class One(override val name: String, override val card1: Card, override val description: String) : Show()
        @Serializable data class Two(override val name: String, override val card1: Card, val card2: Card, override val description: String) : Show()

        /**
         * The when needs no else branch because Show has only One and Two. A new subclass makes
         * this fail to compile until it is handled.
         */
        fun cards(): List<Card> {
            return when (this) {
                is One -> listOf(card1)
                is Two -> listOf(card1, card2)
            }
        }
    }

    @Serializable
    data class SitsOut(override val name: String) : PlayerAction()

    /**
     * Only Fold and BetAndMuckFolds extend it.
     */
    @Serializable
    sealed class Stop : PlayerAction()

    @Serializable
    data class TimedOut(override val name: String) : PlayerAction()

    /**
     * AllIn, Bet, Call and Raise extend it. Each passes its stake straight through as amount,
     * except Raise, which uses its target.
     */
    @Serializable
    sealed class VoluntarilyPutInPot : ChangePot()
}
