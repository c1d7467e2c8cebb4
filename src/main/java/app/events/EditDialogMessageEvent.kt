package app.events

/**
 * Pairs message text with an Int result code in one immutable value.
 */
data class EditDialogMessageEvent(val message: String, val resultCode: Int)
