// Stand-in for Anko's view property setters (org.jetbrains.anko:anko-sdk27 and anko-commons, no
// longer served). The setters only: like Anko's, reading imageResource, backgroundResource,
// backgroundColor, textColorResource throws, as a view cannot tell them back.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

private fun noGetter(name: String): Nothing = throw UnsupportedOperationException("'$name' property does not have a getter")

var ImageView.imageResource: Int
    get() = noGetter("ImageView.imageResource")
    set(v) = setImageResource(v)

var View.backgroundResource: Int
    get() = noGetter("View.backgroundResource")
    set(v) = setBackgroundResource(v)

var View.backgroundColor: Int
    get() = noGetter("View.backgroundColor")
    set(v) = setBackgroundColor(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) { background = v }

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = noGetter("TextView.textColorResource")
    set(v) = setTextColor(ContextCompat.getColor(context, v))
