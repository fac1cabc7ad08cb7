package gg.fennelix.core

import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

@Serializable
sealed class PlayerAction : PlayerReference {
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
            get() = returnedAmount.unaryMinus()

        /**
         * The player receives the returned sum as a positive value, while amount above carries its
         * negation.
         */
        override val amountReceived: Money
            get() = returnedAmount
    }
}
