package globaldata

/** A webinar chat line as it travels in a "signal:chat" signal's data (JSON). */
data class ChatData(
    val type: String?,
    val text: String?,
    val appUserId: String? = null,
    val userName: String? = null,
)
