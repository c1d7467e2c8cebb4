package com.talveren.app.presentation.common.views

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.emoji.widget.EmojiEditText

/** A text box that also takes images and GIFs from the keyboard and hands them to a listener. */
class ImageCompatEditText(context: Context, attrs: AttributeSet?) : EmojiEditText(context, attrs) {

    interface ContentInputListener {
        fun onInputContent(uri: Uri, description: ClipDescription)
    }

    private var contentInputListener: ContentInputListener? = null

    fun setContentInputListener(listener: ContentInputListener) {
        contentInputListener = listener
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        EditorInfoCompat.setContentMimeTypes(outAttrs, arrayOf("image/gif", "image/png", "image/jpeg"))
        return InputConnectionCompat.createWrapper(connection, outAttrs) { info, flags, _ ->
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) info.requestPermission()
            contentInputListener?.onInputContent(info.contentUri, info.description)
            contentInputListener != null
        }
    }
}
