package gg.fennelix.money

import com.ionspin.kotlin.bignum.decimal.BigDecimal
import com.ionspin.kotlin.bignum.decimal.DecimalMode
import com.ionspin.kotlin.bignum.decimal.RoundingMode

/**
 * A hundred significant digits, so divisions that never terminate are rounded instead of throwing.
 */
val precisionMode100 = DecimalMode(100, RoundingMode.ROUND_HALF_AWAY_FROM_ZERO)

/**
 * This value, computed on in [precisionMode100].
 */
val BigDecimal.precise100: BigDecimal
    get() = BigDecimal.fromBigDecimal(this, precisionMode100)
