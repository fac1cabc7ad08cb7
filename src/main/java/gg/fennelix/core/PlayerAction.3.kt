package gg.fennelix.core

import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

/**
 * Subclasses serialize with their qualified name as discriminator, so renaming or moving one
 * changes the serialized form.
 */
@Serializable
sealed class PlayerAction : PlayerReference {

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
     * Being sealed, its subclasses must share this package and module.
     */
    @Serializable
    sealed class ChangePot : PlayerAction() {
        abstract val amount: @Serializable(with = MoneySerializer::class) Money
    }
}
