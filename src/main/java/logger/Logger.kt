package logger

import android.util.Log

/** The remote log's writer (what AppLogTree forwards Timber's lines to); it writes while enabled. */
object Logger {
    var enabled = false

    fun log(tag: String?, message: String) {
        if (enabled) Log.d(tag ?: "Talveren", message)
    }

    fun warn(tag: String?, message: String) {
        if (enabled) Log.w(tag ?: "Talveren", message)
    }

    fun error(tag: String?, message: String) {
        if (enabled) Log.e(tag ?: "Talveren", message)
    }
}
