package messages

/** One line of a webinar's chat: its type ("chat"), a local id, the text and the sender's name. */
data class ChatMessage(val type: String?, val id: Long, val text: String?, val userName: String?)
