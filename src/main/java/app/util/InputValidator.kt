package app.util

/** Checks of what a user types in. */
object InputValidator {
    /** A phone number without its country code: digits only, 6 to 14 of them (E.164 allows 15 with the code). */
    fun isValidPhoneNumber(number: String): Boolean = number.length in 6..14 && number.all { it.isDigit() }
}
