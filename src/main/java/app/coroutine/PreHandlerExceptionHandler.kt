/*
 * A coroutine exception handler that, on API 26 and 27 only, passes each exception to the thread's
 * uncaught-exception pre-handler, which it finds reflectively on Thread. The lookup result is
 * cached in a volatile field that starts out holding the handler itself as a not-yet-looked-up
 * marker. Because of that marker, a null result is cached too and the reflection is not repeated.
 * On every other API level handleException does nothing.
 */
package app.coroutine

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    /**
     * Holding this object means the lookup has not run yet. Any other value, null included, is the
     * cached lookup result.
     */
    @Volatile
    private var _preHandler: Any? = this

    private fun findPreHandler(): Method? {
        val preHandler = _preHandler
        if (preHandler !== this) return preHandler as Method?
        val result = try {
            val defaultHandler = Thread::class.java.getDeclaredMethod(
                "getUncaughtExceptionPreHandler"
            )
            // OK -- have Pre Handler method
            defaultHandler.takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
        } catch (e: Throwable) {
            // Nope
            null
        }
        _preHandler = result
        return result
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) {
            // If the pre-handler is null, or is not an UncaughtExceptionHandler, the as? cast
            // yields null and the exception is not forwarded.
            val preHandler = findPreHandler()?.invoke(null)
            with(preHandler as? Thread.UncaughtExceptionHandler) {
                this?.uncaughtException(Thread.currentThread(), exception)
            }
        }
    }
}
