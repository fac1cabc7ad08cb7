package gg.fennelix.core

import kotlinx.serialization.Serializable

/**
 * Sealed, so kotlinx.serialization can encode every subclass polymorphically with a type
 * discriminator.
 */
@Serializable
sealed class PlayerAction : PlayerReference {
    /**
     * Empty companion lets extension functions be declared on PlayerAction.Companion.
     */
    companion object

    @Serializable
    data class SitsOut(override val name: String) : PlayerAction() {
        companion object
    }

    @Serializable
    sealed class Stop : PlayerAction() {
        companion object
    }

    @Serializable
    data class TimedOut(override val name: String) : PlayerAction() {
        companion object
    }

    @Serializable
    sealed class VoluntarilyPutInPot : ChangePot() {
        companion object
    }
}
