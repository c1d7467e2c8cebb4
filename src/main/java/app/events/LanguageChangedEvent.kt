package app.events

/** A language was picked: its code, e.g. "hi". */
data class LanguageChangedEvent(val languageCode: String)
