package app.util

/** The app's UI languages, as the codes that createLocaleConfiguration takes (the login language list). */
object SupportedLanguages {
    fun list(): List<String> = listOf("en", "hi", "bn", "gu", "kn", "te", "as", "pa", "or", "ta", "mr", "ml")
}
