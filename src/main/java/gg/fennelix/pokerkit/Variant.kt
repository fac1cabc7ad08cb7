/*
 * Lists game variants; NoLimitTexasHoldem serializes under the name NT.
 */
package gg.fennelix.pokerkit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Variant {
    @SerialName("NT")
    NoLimitTexasHoldem,
}
