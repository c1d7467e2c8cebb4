/*
 * Lets keyboards commit GIF, PNG and JPEG content into an emoji-capable text field, not only text.
 * onCreateInputConnection advertises those MIME types and wraps the connection. Each committed
 * item goes to whichever listeners are set: contentListener receives the whole
 * InputContentInfoCompat, and contentInputListener receives only its URI and description.
 */
package com.talveren.app.presentation.common.views

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.emoji.widget.EmojiEditText
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

/** A text field that also takes images and GIFs sent from the keyboard. */
class ImageCompatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmojiEditText(context, attrs) {

    interface ContentListener {
        fun onContentReceived(contentInfo: InputContentInfoCompat)
    }

    interface ContentInputListener {
        fun onInputContent(uri: Uri, description: ClipDescription)
    }

    var contentListener: ContentListener? = null
    private var contentInputListener: ContentInputListener? = null

    fun setContentInputListener(listener: ContentInputListener) {
        contentInputListener = listener
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        // With no connection from the superclass there is no editor to describe, so nothing is
        // advertised and null is returned.
        val connection = super.onCreateInputConnection(editorInfo) ?: return null
        EditorInfoCompat.setContentMimeTypes(editorInfo, arrayOf("image/gif", "image/png", "image/jpeg"))
        return InputConnectionCompat.createWrapper(connection, editorInfo) { info, flags, _ ->
            if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
                // Read access must be granted before any listener opens the URI. If the request
                // throws, returning false tells the keyboard the content was refused, and no
                // listener is called.
                try {
                    info.requestPermission()
                } catch (e: Exception) {
                    return@createWrapper false
                }
            }
            contentListener?.onContentReceived(info)
            contentInputListener?.onInputContent(info.contentUri, info.description)
            true
        }
    }
}
