/*
 * Button that, when inflated from XML, reads four drawables from its VectorCompatButton styleable
 * attributes and sets them as relative compound drawables at their intrinsic sizes.
 */
package com.talveren.app.presentation.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.talveren.app.R.styleable as AttrIds

class VectorCompatButton : AppCompatButton {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCompoundDrawables(context, attrs)
    }

    private fun applyCompoundDrawables(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(it, AttrIds.VectorCompatButton).let {
                // Indices 2, 3, 1 and 0 go to start, top, end and bottom, and a missing attribute
                // leaves that side empty.
                val start = it.getDrawable(2)
                val end = it.getDrawable(1)
                val bottom = it.getDrawable(0)
                setCompoundDrawablesRelativeWithIntrinsicBounds(start, it.getDrawable(3), end, bottom)
                // The TypedArray is recycled only after all four reads.
                it.recycle()
            }
        }
    }
}
