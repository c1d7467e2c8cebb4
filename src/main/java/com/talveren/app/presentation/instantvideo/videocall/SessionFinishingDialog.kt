/*
 * Shows the session-finishing layout as a dialog that back press and outside touches cannot
 * cancel, so only code can close it.
 */
package com.talveren.app.presentation.instantvideo.videocall

import android.content.Context
import android.os.Bundle
import com.talveren.app.R
import com.talveren.app.presentation.ResizableDialog

class SessionFinishingDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_session_finishing)

        setCancelable(false)
    }

}
