package modes

/** One learning mode card: its picture, title, label and type ("FIFI" or "REAL_VIDEO_CALL"). */
data class ModeOption(val imageRes: Int, val title: String, val label: String, val type: String)
