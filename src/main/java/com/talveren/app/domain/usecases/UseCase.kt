/*
 * Base class for use cases: subclasses implement execute, and invoke hands it to the shared
 * DefaultScheduler and posts Result.Success or Result.Error into LiveData, while executeNow runs
 * it on the calling thread and returns the Result.
 */
package com.talveren.app.domain.usecases

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talveren.app.domain.usecases.internal.DefaultScheduler
import timber.log.Timber
import java.io.IOException
import java.net.URISyntaxException
import java.text.ParseException

abstract class UseCase<in P, R> {

    private val taskScheduler = DefaultScheduler

    /**
     * Exceptions from execute are logged and posted as Result.Error; the outer catch covers only
     * failures in handing the task to the scheduler.
     */
    operator fun invoke(parameters: P, result: MutableLiveData<Result<R>>){
        try {
            taskScheduler.execute {
                try {
                    val executeResult = execute(parameters)
                    result.postValue(Result.Success(executeResult))
                } catch (e: Exception) {
                    Timber.e(e)
                    result.postValue(Result.Error(e))
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Timber.e("UseCase Exception")
            Timber.e(e)
            result.postValue(Result.Error(e))
        }
    }

    /**
     * Each call creates its own LiveData, so results of separate calls never mix.
     */
    operator fun invoke(parameters: P): LiveData<Result<R>> {
        val data = MutableLiveData<Result<R>>()
        invoke(parameters, data)
        return data
    }

    fun cancelExecution() {
        taskScheduler.cancel()
    }

    /**
     * Failures are recorded to Crashlytics and returned as Result.Error rather than thrown.
     */
    fun executeNow(parameters: P): Result<R> {
        return try {
            Result.Success(execute(parameters))
        } catch (e: Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
            Result.Error(e)
        }
    }

    @Throws(RuntimeException::class, IOException::class, URISyntaxException::class, ParseException::class)
    protected abstract fun execute(parameters: P): R
}
