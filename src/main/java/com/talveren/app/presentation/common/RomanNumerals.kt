package com.talveren.app.presentation.common

/** Numbers the options of a quiz post: 1 is "I", 4 is "IV", 9 is "IX". */
object RomanNumerals {
    private val numerals = listOf(
        1000 to "M", 900 to "CM", 500 to "D", 400 to "CD", 100 to "C", 90 to "XC",
        50 to "L", 40 to "XL", 10 to "X", 9 to "IX", 5 to "V", 4 to "IV", 1 to "I"
    )

    fun toRoman(number: Int): String {
        var rest = number
        return numerals.joinToString("") { (value, numeral) ->
            numeral.repeat(rest / value).also { rest %= value }
        }
    }
}
