package com.talveren.app.presentation.rhythm

import android.content.Context

/**
 * What the Rhythm bot keeps between visits: the speaking speed, the conversation state (-1 until
 * the bot first answers, then 0), the bot's last message and when it came, and the dialogue's
 * input contexts (a JSON array).
 */
object RhythmPrefs {
    private const val FILE = "rhythm_prefs"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun isSpeechSlow(context: Context) = prefs(context).getBoolean("speech_slow", false)

    fun setSpeechSlow(context: Context, slow: Boolean) = prefs(context).edit().putBoolean("speech_slow", slow).apply()

    fun getConversationState(context: Context) = prefs(context).getInt("conversation_state", -1)

    fun setConversationState(context: Context, state: Int) = prefs(context).edit().putInt("conversation_state", state).apply()

    fun getLastConversationMessage(context: Context): String = prefs(context).getString("last_message", "") ?: ""

    fun setLastConversationMessage(context: Context, message: String?) = prefs(context).edit().putString("last_message", message).apply()

    fun getLastConversationTime(context: Context) = prefs(context).getLong("last_time", 0L)

    fun setLastConversationTime(context: Context, time: Long) = prefs(context).edit().putLong("last_time", time).apply()

    fun getInputContexts(context: Context): String = prefs(context).getString("input_contexts", "[]") ?: "[]"

    fun setInputContexts(context: Context, contexts: String) = prefs(context).edit().putString("input_contexts", contexts).apply()
}
