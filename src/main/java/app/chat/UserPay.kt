/*
 * Holds a user id, mobile number and amount, each a nullable string.
 */
package app.chat

data class UserPay(
    val user_id: String?,
    val mobile: String?,
    val amount: String?,
)
