/*
 * Builds a ListenableWorker from the app context and the WorkManager parameters passed in.
 */
package com.talveren.app.presentation

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

interface WorkerFactory2 {
    fun createWorker(
            appContext: Context,
            params: WorkerParameters
    ): ListenableWorker
}
