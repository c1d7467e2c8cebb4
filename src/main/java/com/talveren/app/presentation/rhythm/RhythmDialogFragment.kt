/*
 * A dialog with one button. Tapping it posts RetryEvent on the default EventBus and then dismisses
 * the dialog, so only subscribers registered at that moment react.
 */
package com.talveren.app.presentation.rhythm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import app.events.RetryEvent
import com.talveren.app.R
import org.greenrobot.eventbus.EventBus

/** Shown when the Rhythm bot cannot be reached; its button leaves the bot (RetryEvent). */
class RhythmDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_rhythm_error, container, false).apply {
            findViewById<Button>(R.id.buttonRhythmRetry).setOnClickListener {
                // The event is posted before dismiss, so it goes out while the dialog is still
                // showing.
                EventBus.getDefault().post(RetryEvent())
                dismiss()
            }
        }
}
