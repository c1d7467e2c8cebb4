/*
 * Maps FCMTokenWorker's class to its Factory, typed as WorkerFactory2.
 */
package app.di

import com.talveren.app.presentation.WorkerFactory2
import com.talveren.app.presentation.operations.FCMTokenWorker
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/** The workers that MapWorkerFactory builds, by worker class. */
@Module
abstract class WorkerModule {

    /**
     * This compiles only if FCMTokenWorker.Factory is a WorkerFactory2 and is itself injectable.
     */
    @Binds
    @IntoMap
    @WorkerKey(FCMTokenWorker::class)
    abstract fun fcmTokenWorker(factory: FCMTokenWorker.Factory): WorkerFactory2
}
