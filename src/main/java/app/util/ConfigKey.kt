package app.util

/** Remote Config keys; [get] gives the key's name. */
enum class ConfigKey(private val key: String) {
    /** The Rhythm bot's socket.io server (default in xml/remote_config_defaults.xml). */
    BASE_URL_DF("BASE_URL_DF"),

    /** The live-chat page's URL (WebviewActivity). */
    Chat("chat_url");

    fun get() = key
}
