package globaldata

/**
 * A command as it travels in a "signal:command" signal's data (JSON): 78 raises a hand; 90 mutes mic and camera,
 * 80 unmutes and 81 mutes the mic (WebRtcSession.handleCommand).
 */
data class CommandData(
    val type: String?,
    val code: Int,
    val idFrom: String?,
    val name: String?,
)
