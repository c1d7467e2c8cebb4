/*
 * Wraps an injected Context in an injectable holder that exposes no members.
 */
package app.speech

import android.content.Context
import javax.inject.Inject

class ContextHolder @Inject constructor(private val context: Context) {
}
