package com.talveren.app.domain.usecases.internal

/**
 * One thread per available processor, read once when this file's class loads.
 */
private val NUMBER_OF_THREADS = Runtime.getRuntime().availableProcessors()

/** Runs the use cases on a pool of [NUMBER_OF_THREADS] threads and posts to the main thread. */
internal object AsyncScheduler : Scheduler {
    private val executorService = java.util.concurrent.Executors.newFixedThreadPool(NUMBER_OF_THREADS)
    private val mainThreadHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }

    override fun execute(task: () -> Unit) = executorService.execute(task)

    override fun postToMainThread(task: () -> Unit) {
        mainThreadHandler.post(task)
    }

    override fun postDelayedToMainThread(delay: Long, task: () -> Unit) {
        mainThreadHandler.postDelayed(task, delay)
    }

    /** Drops the main-thread tasks not yet run; background tasks already started finish. */
    override fun cancel() = mainThreadHandler.removeCallbacksAndMessages(null)
}
