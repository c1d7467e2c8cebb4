/*
 * Two dialogs that build their views in onCreate. The blocked-user dialog inflates a layout on a
 * transparent window: its negative button only closes it, while its positive button posts
 * ContactUsEvent on the default EventBus first. The image dialog builds one full-screen ImageView
 * in code. Both close on a tap through the app's onClick helper.
 */
package dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.events.ContactUsEvent
import com.talveren.app.R
import com.talveren.app.presentation.ResizableDialog
import com.talveren.app.presentation.common.loadImageWithOptions
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** Tells a blocked user that they cannot post or comment; Contact us posts ContactUsEvent. */
class BlockedUserDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_blocked_user)
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame behind it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.btnNegative).onClick { dismiss() }
        findViewById<TextView>(R.id.btnPositive).onClick {
            // Posted before dismiss, so the event goes out even though the dialog closes on the
            // same tap.
            EventBus.getDefault().post(ContactUsEvent())
            dismiss()
        }
    }
}

/** Shows a post's image over the whole screen; a tap closes it. */
class ImageZoomDialog(context: Context, private val imagePath: String?) :
    android.app.Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
        // MATCH_PARENT both ways, so FIT_CENTER scales the image to the whole screen while keeping
        // its proportions.
        setContentView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // With a null path nothing is loaded; the empty dialog still closes on a tap.
        imagePath?.let { image.loadImageWithOptions(it) }
        image.onClick { dismiss() }
    }
}
