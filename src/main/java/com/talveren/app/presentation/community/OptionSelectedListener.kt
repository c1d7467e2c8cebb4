/*
 * Callback that receives a selected option as an Int.
 */
package com.talveren.app.presentation.community

interface OptionSelectedListener {
    fun onOptionSelected(option: Int)
}
