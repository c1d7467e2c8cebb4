package app.events

/** A link in a text was tapped: the address to open. */
data class OpenUrlEvent(val link: String)
