package gg.fennelix.core

import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

@Serializable
sealed class PlayerAction : PlayerReference {
    @Serializable data class BetAndMuckFolds(override val name: String) : Stop()

    @Serializable
    data class Call(override val name: String, @Serializable(MoneySerializer::class) override val amount: Money) : VoluntarilyPutInPot()
}
