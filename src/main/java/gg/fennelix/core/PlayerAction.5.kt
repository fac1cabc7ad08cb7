package gg.fennelix.core

import kotlinx.serialization.Serializable

/**
 * Sealed and serializable, so each subclass is encoded with a type discriminator.
 */
@Serializable
abstract sealed class PlayerAction : PlayerReference {

    @Serializable
    data class JoinTable(override val name: String, val seat: String) : PlayerAction()
    @Serializable
    data class Fold(override val name: String) : Stop()

    @Serializable
    data class EvCashout(override val name: String) : PlayerAction()
}
