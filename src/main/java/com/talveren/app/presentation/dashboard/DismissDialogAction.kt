/*
 * Dismisses whatever dialog it is given, wherever a (DialogInterface) -> Unit callback is
 * expected.
 */
package com.talveren.app.presentation.dashboard

import android.content.DialogInterface

object DismissDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
