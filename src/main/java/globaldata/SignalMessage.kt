package globaldata

/** The message of an OpenVidu sendMessage call: the connection ids it goes to (all when empty), its data and type. */
data class SignalMessage(
    val to: List<String>,
    val data: String,
    val type: String,
)
