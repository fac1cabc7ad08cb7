/*
 * Serializable value holding a table's name, seat capacity and button seat position.
 */
package gg.fennelix.core.platforms.pokerstar

import kotlinx.serialization.Serializable

@Serializable
data class PokerStarTableMeta(
    val name: String,
    val maxPlayers: Int,
    val buttonSeat: Int
) {
    companion object {
        /**
         * Placeholder instance whose fields all hold empty or zero values.
         */
        val DEFAULT =
            PokerStarTableMeta(
                name = "",
                maxPlayers = 0,
                buttonSeat = 0
            )
    }
}
