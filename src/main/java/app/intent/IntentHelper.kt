/*
 * Creates explicit intents for a target class and fills their extras from name-value pairs,
 * choosing the putExtra overload by each value's runtime type. The startActivity variants build
 * such an intent and start it from the given context, and the array overloads accept an existing
 * array of pairs.
 */
package app.intent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/** Builds and starts explicit intents whose extras are given as name-to-value pairs. */
object IntentHelper {

    fun createIntent(context: Context, target: Class<out Any>, vararg extras: Pair<String, Any?>): Intent {
        val intent = Intent(context, target)
        // Branch order matters: String is tested before CharSequence, and Bundle before
        // Parcelable, because a Bundle is also Parcelable. Any other type throws
        // IllegalArgumentException.
        extras.forEach { (name, value) ->
            when (value) {
                // A null value is stored as a null Serializable extra; the cast selects one
                // overload out of several that accept null.
                null -> intent.putExtra(name, null as Serializable?)
                is Int -> intent.putExtra(name, value)
                is Long -> intent.putExtra(name, value)
                is Boolean -> intent.putExtra(name, value)
                is Double -> intent.putExtra(name, value)
                is Float -> intent.putExtra(name, value)
                is String -> intent.putExtra(name, value)
                is CharSequence -> intent.putExtra(name, value)
                is Bundle -> intent.putExtra(name, value)
                is Parcelable -> intent.putExtra(name, value)
                is Serializable -> intent.putExtra(name, value)
                else -> throw IllegalArgumentException("Intent extra $name has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    /**
     * JvmName keeps this from clashing on the JVM with the vararg overload, since both take an
     * array there.
     */
    @JvmName("createIntentFromArray")
    fun createIntent(context: Context, target: Class<out Any>, extras: Array<out Pair<String, Any?>>) =
        createIntent(context, target, *extras)

    fun startActivity(context: Context, target: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        context.startActivity(createIntent(context, target, *extras))
    }

    @JvmName("startActivityFromArray")
    fun startActivity(context: Context, target: Class<out Activity>, extras: Array<out Pair<String, Any?>>) =
        startActivity(context, target, *extras)

    /**
     * The reified type supplies the activity class, so callers write startActivity<T>(context,
     * pairs) without passing T::class.java.
     */
    inline fun <reified T : Activity> startActivity(context: Context, vararg extras: Pair<String, Any?>) =
        startActivity(context, T::class.java, *extras)
}
