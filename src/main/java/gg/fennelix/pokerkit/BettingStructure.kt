/*
 * Lists three betting structures, each carrying a readable description label.
 */
package gg.fennelix.pokerkit

enum class BettingStructure(val description: String) {
    FIXED_LIMIT("Fixed-limit"),
    POT_LIMIT("Pot-limit"),
    NO_LIMIT("No-limit")
}
