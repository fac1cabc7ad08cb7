/*
 * Holds one hand record as a kotlinx serializable value, mapping its snake_case keys onto Kotlin
 * properties.
 */
package gg.fennelix.pokerkit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PhhData(
    val variant: Variant,
    @SerialName("ante_trimming_status") val anteTrimmingStatus: Boolean,
    val antes: List<Int>,
    @SerialName("blinds_or_straddles") val blindsOrStraddles: List<Int>,
    @SerialName("min_bet") val minBet: Int,
    @SerialName("starting_stacks") val startingStacks: List<Int>,
    val actions: List<PhhOperation>,
    val hand: Int,
    val players: List<String>,
    @SerialName("finishing_stacks") val finishingStacks: List<Int>,
)
