/*
 * Lets a coroutine suspend until a Play services Task finishes, then return its result or rethrow
 * its failure. A task that has already finished is answered at once. Otherwise a completion
 * listener resumes the coroutine, and cancelling the coroutine cancels a token source when one is
 * supplied.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T> Task<T>.await(): T = awaitInternal(null)

private suspend fun <T> Task<T>.awaitInternal(cancellationTokenSource: CancellationTokenSource?): T {
    // Fast path
    if (isComplete) {
        val e = exception
        return if (e == null) {
            if (isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            } else {
                result as T
            }
        } else {
            throw e
        }
    }

    // The listener runs on whichever thread completes the task. A cancelled task cancels the
    // continuation, so the caller sees a CancellationException instead of a result.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(MoreExecutors.directExecutor(), OnCompleteListener { task ->
            val e = task.exception
            if (e == null) {
                if (task.isCanceled) {
                    cont.cancel()
                } else {
                    cont.resume(task.result as T)
                }
            } else {
                cont.resumeWithException(e)
            }
        })

        cancellationTokenSource?.let { cts ->
            cont.invokeOnCancellation { cts.cancel() }
        }
    }
}
