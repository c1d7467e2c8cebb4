// Stand-in for Anko's Context helpers (org.jetbrains.anko:anko-commons, no longer served):
// runOnUiThread, toast, find.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

/** Runs f with this Context as receiver on the main thread: at once when already there. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
