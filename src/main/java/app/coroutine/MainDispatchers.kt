/*
 * Builds the main-thread coroutine dispatcher once, from a handler on the main looper that posts
 * asynchronous messages where the platform allows it. createHandler picks how to create that
 * handler from the async flag and the API level, using reflection for calls it cannot make
 * directly. Any failure while building leaves mainDispatcher null, so every reader has to handle
 * its absence.
 */
package app.coroutine

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

/**
 * Built eagerly, once. Any throwable while building leaves it null, including reflection errors
 * that createHandler lets through.
 */
@JvmField
internal val mainDispatcher: MainDispatcher? = try {
    HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
} catch (t: Throwable) {
    null
}

@Volatile
private var choreographer: Choreographer? = null

@VisibleForTesting
internal fun createHandler(looper: Looper?, async: Boolean): Handler =

    if (!async) {
        Handler(looper)
    } else if (Build.VERSION.SDK_INT >= 28) {
        // Async since 28
        val method = Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java
        )
        // createAsync is static, so it is invoked with a null receiver.
        method.invoke(null, looper) as Handler
    } else try {
        // Below API 28 the hidden (Looper, Callback, boolean) constructor is used, with a null
        // callback and async set to true. Only NoSuchMethodException falls back to a plain
        // handler; other reflection errors propagate.
        val constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java, Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType
        )
        constructor.newInstance(looper, null, true)
    } catch (ignored: NoSuchMethodException) {
        // Hidden constructor absent, fall back to a plain handler.
        Handler(looper)
    }
