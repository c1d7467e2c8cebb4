/*
 * Sends any Throwable to Timber's error log; the repository uses it as its socket subscription
 * error handler.
 */
package com.talveren.app.data.repositories

import timber.log.Timber

internal object ErrorLogger: (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        Timber.e(err)
    }
}
