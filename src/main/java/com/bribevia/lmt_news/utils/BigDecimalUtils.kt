/*
 * Adds numbers given as text exactly, with no binary floating-point rounding.
 */
package com.bribevia.lmt_news.utils

import java.math.BigDecimal

object BigDecimalUtils {

    /**
     * 精确加法，e.g. add("12", "1") = 13. An empty or non-numeric value counts as 0.
     */
    fun add(v1: String?, v2: String?): BigDecimal {
        return toBigDecimal(v1).add(toBigDecimal(v2))
    }

    private fun toBigDecimal(value: String?): BigDecimal {
        return try {
            // Null reads as 0, and blank text fails to parse and gives ZERO. The scale follows
            // BigDecimal, so add("1.50", "1") = 2.50.
            BigDecimal(value?.trim() ?: "0")
        } catch (e: NumberFormatException) {
            BigDecimal.ZERO
        }
    }
}
