/*
 * Forwards each scheduling call to a swappable delegate that starts as AsyncScheduler and returns
 * to it when setDelegate gets null.
 */
package com.talveren.app.domain.usecases.internal

object DefaultScheduler : Scheduler {

    private var delegate: Scheduler = AsyncScheduler

    fun setDelegate(scheduler: Scheduler?) {
        this.delegate = scheduler ?: AsyncScheduler
    }

    override fun execute(task: () -> Unit) = delegate.execute(task)

    override fun postToMainThread(task: () -> Unit) = delegate.postToMainThread(task)

    override fun postDelayedToMainThread(delay: Long, task: () -> Unit) {
        delegate.postDelayedToMainThread(delay, task)
    }

    /**
     * Reaches only the current delegate, so tasks handed to an earlier delegate are not cancelled
     * here.
     */
    override fun cancel() = delegate.cancel()
}
