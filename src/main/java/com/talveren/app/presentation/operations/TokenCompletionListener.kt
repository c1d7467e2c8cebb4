package com.talveren.app.presentation.operations

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A listener class for handling the completion of token retrieval tasks.
 *
 * @param TResult The result type of the token retrieval task.
 * @property continuation The continuation that will be resumed when the task completes.
 */
internal class TokenCompletionListener<TResult : Any?>(
    private val continuation: Continuation<String?>
) : OnCompleteListener<TResult> {

    /**
     * Called when the token retrieval task is complete.
     *
     * @param task The task that has completed.
     */
    override fun onComplete(task: Task<TResult>) {
        // Every path resumes exactly once, with the token or null, so the suspended worker never
        // hangs and never sees an exception.
        try {
            if (!task.isSuccessful) {
                continuation.resume(null)
                return
            }

            // A null result resumes with null instead of throwing.
            continuation.resume(task.result as String?)
        } catch (e: Exception) {
            e.printStackTrace()
            continuation.resume(null)
        }
    }
}
