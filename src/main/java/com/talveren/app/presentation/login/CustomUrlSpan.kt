/*
 * Overrides the span's click to post its URL as an OpenUrlEvent on the default EventBus, where
 * subscribers open it.
 */
package com.talveren.app.presentation.login

import android.text.style.URLSpan
import android.view.View
import app.events.OpenUrlEvent
import org.greenrobot.eventbus.EventBus

class CustomUrlSpan(url: String) : URLSpan(url) {
	override fun onClick(widget: View) {
		val url = url
		EventBus.getDefault().post(OpenUrlEvent(url))
	}
}
