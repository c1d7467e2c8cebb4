package com.talveren.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import java.util.UUID

/**
 * The app's own analytics: it holds the application context from start-up and writes each event
 * with its properties to the log under the tag "Analytics".
 */
object Analytics {
    @SuppressLint("StaticFieldLeak")
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun track(eventName: String, properties: Map<String, Any?>) {
        Log.i("Analytics", "$eventName $properties")
    }
}

/** The install's device id: made once and kept in the app's preferences. */
class AppAnalytics private constructor(private val context: Context) {

    fun getDeviceId(): String {
        val preferences = context.getSharedPreferences("com.talveren.analytics", Context.MODE_PRIVATE)
        return preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }

    companion object {
        fun getInstance(context: Context) = AppAnalytics(context.applicationContext)
    }
}
