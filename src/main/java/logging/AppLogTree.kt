/*
 * Routes Timber log calls to Logger and picks warn or error by priority.
 */
package logging

import logger.Logger
import timber.log.Timber

class AppLogTree : Timber.Tree() {

    // Priorities follow the android.util.Log levels (2 = VERBOSE ... 7 = ASSERT).
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Priorities outside 2 to 7 match no branch and are dropped; 2, 3, 4 and 7 all share
        // Logger.log.
        when (priority) {
            2 -> Logger.log(tag, message)
            3 -> Logger.log(tag, message)
            4 -> Logger.log(tag, message)
            5 -> Logger.warn(tag, message)
            6 -> Logger.error(tag, message)
            7 -> Logger.log(tag, message)
        }
    }
}
