/*
 * Contact details of a user, each of which may be null.
 */
package app.chat

data class User(
    val name: String?,
    val email: String?,
    val phone: String?
)
