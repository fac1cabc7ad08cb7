/*
 * Plain table metadata: table name, player capacity and the button's seat number.
 */
package gg.fennelix.core.platforms.ggpoker

data class GGPokerTableMeta(
    val name: String,
    val maxPlayers: Int,
    val buttonSeat: Int
)
