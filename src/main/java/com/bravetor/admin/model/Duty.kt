/*
 * Formats Double amounts as Singapore dollar or ringgit text, and both functions share the same
 * whole-cent rounding.
 */
package com.bravetor.admin.model

import kotlin.math.roundToInt

/** 表格里的金额用固定两位小数。**/
fun formatSgd(amount: Double): String {
    // Rounds to whole cents first: 3.05 becomes 305, printed as units 3 and zero-padded cents 05.
    val cents = (amount * 100).roundToInt()
    return buildString {
        append("S$ ")
        append("${cents / 100}.")
        append((cents % 100).toString().padStart(2, '0'))
    }
}

/** 马币金额，固定两位小数。 */
fun formatRinggit(amount: Double): String {
    val cents = (amount * 100).roundToInt()
    return buildString {
        append("RM ")
        append("${cents / 100}.")
        append((cents % 100).toString().padStart(2, '0'))
    }
}
