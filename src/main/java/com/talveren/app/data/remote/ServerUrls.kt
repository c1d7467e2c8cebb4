package com.talveren.app.data.remote

import java.net.URI

/**
 * The one setting that points the app at another server: the Java system property
 * `talveren.server` (or the environment variable `TALVEREN_SERVER`), e.g. `http://127.0.0.1:8080`.
 * When it is set, [rewrite] puts its scheme, host and port in place of those of each server URL
 * the code names (the REST APIs, OpenVidu, the signalling websocket, the Rhythm socket, oEmbed),
 * keeping the path and query. Unset, every URL stays as written.
 */
object ServerUrls {
    const val PROPERTY = "talveren.server"
    const val ENVIRONMENT_VARIABLE = "TALVEREN_SERVER"

    /** The server the setting names, or null when it is not set. */
    val server: String?
        get() = (System.getProperty(PROPERTY) ?: System.getenv(ENVIRONMENT_VARIABLE))?.trim()?.takeIf { it.isNotEmpty() }

    /** [url] with the scheme, host and port of [server]; ws/wss URLs keep a websocket scheme. */
    @JvmStatic
    fun rewrite(url: String): String {
        val target = URI(server ?: return url)
        val source = URI(url)
        val secure = target.scheme == "https"
        val scheme = when (source.scheme) {
            "ws", "wss" -> if (secure) "wss" else "ws"
            else -> target.scheme
        }
        return URI(scheme, target.rawAuthority, source.rawPath, source.rawQuery, source.rawFragment).toString()
    }
}
