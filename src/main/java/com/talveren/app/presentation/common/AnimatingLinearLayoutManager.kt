package com.talveren.app.presentation.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list whose inserted and removed rows are animated into place. */
class AnimatingLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations() = true
}
