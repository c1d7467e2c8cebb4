/*
 * Sets a text view to an option's text, prefixed by its one-based position converted with
 * RomanNumerals.toRoman; only the view write runs on the main dispatcher.
 */
package com.talveren.app.presentation.community.adapter

import android.widget.TextView
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.presentation.common.RomanNumerals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OptionTextLoader(
    private val index: Int,
    private val option: PostQuestionOption,
    private val view: TextView
) {

    // Builds the numbered option label, then sets it on the main thread.
    suspend fun load() {
        // The index starts at zero and is shifted by one, so index 0 is converted as position 1.
        val text = "${RomanNumerals.toRoman(index + 1)}. ${option.optionText}"
        withContext(Dispatchers.Main) {
            view.text = text
        }
    }
}
