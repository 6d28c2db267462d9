/*
 * Extension that rounds a Double to n decimal places, ties away from zero.
 */
package com.thl.mywallet.util

import java.math.BigDecimal

fun Double.decimal(n: Int): Double {
    return BigDecimal(this).setScale(n, BigDecimal.ROUND_HALF_UP).toDouble()
}
