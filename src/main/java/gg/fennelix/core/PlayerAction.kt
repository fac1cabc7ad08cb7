package gg.fennelix.core

import gg.fennelix.money.Money
import gg.fennelix.money.MoneySerializer
import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so each subclass is encoded with a type discriminator for decoding.
 */
@Serializable
sealed class PlayerAction : PlayerReference {

    /**
     * The amount is encoded through MoneySerializer, as in Bet.
     */
    @Serializable
    data class AllIn(override val name: String, @Serializable(MoneySerializer::class) override val amount: Money) :
        VoluntarilyPutInPot()

    @Serializable
    data class Bet(override val name: String, @Serializable(MoneySerializer::class) override val amount: Money) :
        VoluntarilyPutInPot()
}
