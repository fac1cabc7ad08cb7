/*
 * Currencies that amounts in the hand histories can carry, each known by the symbol that leads an
 * amount. USD is the only entry.
 */
package gg.fennelix.money

import com.ionspin.kotlin.bignum.decimal.BigDecimal

enum class Currency(val symbol: String) {
    USD("$"),
    ;

    /**
     * No money in this currency.
     */
    val ZERO: Money
        get() = Money(BigDecimal.ZERO, this)

    companion object {
        // Throws IllegalArgumentException for a symbol that no entry has.
        fun ofSymbol(symbol: String): Currency =
            entries.find { it.symbol == symbol } ?: throw IllegalArgumentException("No currency found for symbol $symbol")
    }
}
