/*
 * Lists five opening kinds, each paired with a readable description string.
 */
package gg.fennelix.pokerkit

enum class Opening(val description: String) {
    POSITION("Position"),
    LOW_CARD("Low card"),
    HIGH_CARD("High card"),
    LOW_HAND("Low hand"),
    HIGH_HAND("High hand")
}
