/*
 * Money pairs a BigDecimal amount with a currency. Arithmetic and comparison act on the amounts
 * and keep the left operand's currency. toString and parse turn a value into, and back from, the
 * text the hand histories use.
 */
package gg.fennelix.money

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import kotlinx.serialization.Serializable

/**
 * An amount of money in one currency. Written as the hand histories write it, e.g. "$0.25".
 */
@Serializable(with = MoneySerializer::class)
data class Money(val amount: BigDecimal, val currency: Currency) : Comparable<Money> {

    operator fun plus(other: Money): Money = Money(amount + other.amount, currency)

    operator fun minus(other: Money): Money = Money(amount - other.amount, currency)

    operator fun unaryMinus(): Money = Money(amount.negate(), currency)

    override fun compareTo(other: Money): Int = amount.compareTo(other.amount)

    /**
     * Lets code compare against a plain integer, as in money > 0.
     */
    operator fun compareTo(other: Int): Int = amount.compareTo(other)

    fun isZero(): Boolean = amount.isZero()

    fun toFloat(): Float = amount.floatValue(false)

    /**
     * toStringExpanded never uses scientific notation, so 0.25 prints as $0.25 and parse can read
     * it back.
     */
    override fun toString(): String = "${currency.symbol}${amount.toStringExpanded()}"

    companion object {
        fun dollars(amount: Float): Money = Money(BigDecimal.fromFloat(amount), Currency.USD)

        /**
         * Reads an amount led by its currency symbol, such as "$0.25" or "$-0.25".
         */
        fun parse(text: String): Money {
            // The first currency whose symbol starts the text is taken; text with no known symbol
            // throws.
            val currency = Currency.entries.find { text.startsWith(it.symbol) }
                ?: throw IllegalArgumentException("No currency found in $text")
            // Only the leading symbol is removed, so the sign in "$-0.25" stays with the number
            // that BigDecimal.parseString reads.
            return Money(BigDecimal.parseString(text.removePrefix(currency.symbol)), currency)
        }
    }
}
