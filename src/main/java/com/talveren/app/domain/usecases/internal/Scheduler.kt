/*
 * Abstracts background execution, main-thread posting with an optional delay, and cancellation.
 */
package com.talveren.app.domain.usecases.internal

interface Scheduler {
    fun execute(task: () -> Unit)
    fun postToMainThread(task: () -> Unit)
    fun postDelayedToMainThread(delay: Long, task: () -> Unit)
    fun cancel()
}
