/*
 * Builds WorkManager workers from an injected map of WorkerFactory2 providers keyed by worker
 * class. An exact match on the named class wins; otherwise the first entry whose key is a subclass
 * of it is used. With no match it returns null, which lets WorkManager fall back to its default
 * worker creation.
 */
package com.talveren.app.presentation

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Inject
import javax.inject.Provider

public class MapWorkerFactory @Inject constructor(private val workerProviders: Map<Class<out ListenableWorker>, @JvmSuppressWildcards Provider<WorkerFactory2>>) : WorkerFactory() {

    public override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        val value = workerProviders[Class.forName(workerClassName) as Class<out ListenableWorker>] ?:
        workerProviders.entries.firstOrNull {
            Class.forName(workerClassName).isAssignableFrom(it.key)
        }?.value ?: return null
        return value.get().createWorker(appContext, workerParameters)
    }
}
