package bugreport

import android.content.Context
import logger.Logger

/**
 * Bug reporting set up at start-up: logging turns the Logger on, and reporting logs each crash
 * through it before the default handler runs.
 */
object BugReporter {
    private var appKey: String? = null

    fun initialize(context: Context, appKey: String, debug: Boolean) {
        this.appKey = appKey
    }

    fun enableLogging() {
        Logger.enabled = true
    }

    fun enableReporting() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Logger.error("Crash", android.util.Log.getStackTraceString(error))
            previous?.uncaughtException(thread, error)
        }
    }
}
