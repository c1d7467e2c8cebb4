package app.util

/** Keys of values the app reads from Firebase Remote Config. */
object ConfigKey {

    /** The live-chat page's URL (WebviewActivity). */
    object Chat {
        @JvmStatic
        fun get() = "chat_url"
    }
}
