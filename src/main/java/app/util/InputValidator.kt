package app.util

/** Checks of what a user types into forms. */
object InputValidator {

    /** A mobile number: ten digits. */
    fun isValidPhone(phone: String): Boolean = phone.length == 10 && phone.all { it.isDigit() }
}
