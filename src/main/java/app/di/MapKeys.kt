package app.di

import androidx.lifecycle.ViewModel
import androidx.work.ListenableWorker
import dagger.MapKey
import kotlin.reflect.KClass

/** Key of the ViewModel map that ViewModelFactory reads. */
@MapKey
annotation class ViewModelKey(val value: KClass<out ViewModel>)

/** Key of the worker map that MapWorkerFactory reads. */
@MapKey
annotation class WorkerKey(val value: KClass<out ListenableWorker>)
