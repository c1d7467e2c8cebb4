// Stand-in for Anko's Fragment Intent helpers (org.jetbrains.anko:anko-support-v4, no longer served;
// here for AndroidX fragments): as org.jetbrains.anko.intentFor/startActivity, from a fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.createIntent

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    createIntent(requireActivity(), T::class.java, params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(requireActivity(), T::class.java, params))
