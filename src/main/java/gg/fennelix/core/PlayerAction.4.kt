package gg.fennelix.core

import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

/**
 * Serialized subclasses are tagged by class name so decoding picks the right action.
 */
@Serializable
sealed class PlayerAction : PlayerReference {

    @Serializable
    data class Check(override val name: String) : PlayerAction()

    @Serializable
    data class Collect(
        override val name: String,
        @Serializable(with = MoneySerializer::class) val collectedAmount: Money
    ) : ReceiveAmount() {
        /**
         * The player's receipt stays positive; only the pot-side amount below is negated, so both
         * views use the same collectedAmount.
         */
        override val amountReceived: Money
            get() = collectedAmount

        // Collecting takes money out of the pot, so the pot change is negative
        override val amount: Money
            get() = -collectedAmount
    }

    @Serializable
    data class DoesNotShow(override val name: String) : PlayerAction()
}
