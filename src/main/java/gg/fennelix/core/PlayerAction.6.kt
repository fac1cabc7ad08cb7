package gg.fennelix.core

import gg.fennelix.money.Money
import kotlinx.serialization.Serializable

@Serializable
public sealed class PlayerAction private constructor() : PlayerReference {

    @Serializable
    public data class Raise(
        override val name: String,
        val from: Money,
        val to: Money,
    ) : VoluntarilyPutInPot() {
        /**
         * Amount is the full total, not the increment: raising from 20 to 50 gives amount 50 and
         * by 30.
         */
        override val amount: Money get() = to

        public val by: Money get() = to - from

        public companion object
    }

    @Serializable
    public data class LeaveTable(
        override val name: String,
    ) : PlayerAction()

    @Serializable
    public sealed class ReceiveAmount private constructor() : ChangePot() {
        public abstract val amountReceived: Money

        public companion object
    }

}
