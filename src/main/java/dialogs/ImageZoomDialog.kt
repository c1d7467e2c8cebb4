package dialogs

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.talveren.app.presentation.common.loadPostImage

/** A post's image over the whole screen; a tap closes it. */
class ImageZoomDialog(context: Context, imagePath: String?) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.loadPostImage(imagePath ?: "")
        image.setOnClickListener { dismiss() }
        setContentView(image)
    }
}
