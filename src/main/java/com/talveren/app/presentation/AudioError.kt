package com.talveren.app.presentation

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talveren.app.R

/** Tells the learner that an audio could not be played. */
fun Fragment.showAudioError() {
    context?.let { Toast.makeText(it, R.string.audio_error, Toast.LENGTH_SHORT).show() }
}
