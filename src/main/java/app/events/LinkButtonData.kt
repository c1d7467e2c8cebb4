package app.events

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Plain class holding a URL and a nullable FloatingActionButton, with no generated equals or copy.
 */
class LinkButtonData(
    val url: String,
    val view: FloatingActionButton?
)
