package app.events

/** One of the Rhythm bot's options, [option], was picked. */
data class OptionSelectionEvent(val option: String)
