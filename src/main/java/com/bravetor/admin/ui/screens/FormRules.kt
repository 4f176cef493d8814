/*
 * Filters for form input: each sanitize function keeps only the characters in its allowed ASCII
 * range and silently drops the rest. Pasted or typed text is therefore shortened rather than
 * rejected.
 */
package com.bravetor.admin.ui.screens

/** 性别选项，顺序即分段按钮的顺序，第一个为默认值。 */
val genderOptions = listOf("男", "女")

/**
 * Only ASCII letters count, because Char.isLetter would also let through letters such as 'é' or
 * Chinese characters.
 */
private fun Char.isAsciiLetter() = this in 'a'..'z' || this in 'A'..'Z'

/** 密码：英文 / 数字 / 符号（可见 ASCII，不含空格）。 */
fun sanitizePassword(input: String): String = input.filter { it in '!'..'~' }

/** 姓名：仅英文和空格。 */
fun sanitizeEnglishName(input: String): String = input.filter { it.isAsciiLetter() || it == ' ' }

/** 地址：英文 / 数字 / 标点和空格（可见 ASCII）。 */
fun sanitizeEnglishPunct(input: String): String = input.filter { it in ' '..'~' }

/** 仅数字。 */
fun sanitizeDigits(input: String): String = input.filter { it in '0'..'9' }

/** 城市、州属：仅英文（字母和空格）。 */
fun sanitizeEnglish(input: String): String = sanitizeEnglishName(input)

/** 车牌：大写字母、数字和空格，例如 WXY 1234。 */
fun sanitizePlate(input: String): String = input.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' || it == ' ' }
