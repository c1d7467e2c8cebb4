package com.talveren.app.presentation.common.views

import android.content.Context
import android.util.AttributeSet

/** The community posts' image: scaled to the row's width, keeping the image's aspect ratio. */
class ScaleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AspectRatioImageView(context, attrs)
