package com.talveren.app.presentation.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView as wide as its layout gives it and as high as its picture's aspect ratio needs, up to its maxHeight. */
class AspectRatioImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val picture = drawable ?: return
        if (picture.intrinsicWidth <= 0) return
        setMeasuredDimension(measuredWidth, minOf(maxHeight, measuredWidth * picture.intrinsicHeight / picture.intrinsicWidth))
    }
}
