package app.model

/**
 * A language to pick for the community: its name in its own script, its English name (also its
 * code), and whether it is picked; a default one (a language of the user's course) stays picked.
 */
data class LanguageItem(
    val title: String,
    val languageCode: String,
    var isSelected: Boolean,
    var isDefault: Boolean
)
