/*
 * Shows a pitch dialog that puts the target language into its message text. Pressing the booking
 * button posts a BookCallSessionEvent on the default EventBus and then dismisses the dialog, while
 * the close icon only dismisses. The content view has to be set before any findViewById call,
 * because every view lookup here depends on that layout.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import app.events.BookCallSessionEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class CallSessionPitchDialog(context: Context, private val targetLang: String) : Dialog(context) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_call_session_pitch)
    // The transparent background lets the layout's own shape show through, and the width fills the
    // screen while the height follows the content.
    window?.run {
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      setLayout(MATCH_PARENT, WRAP_CONTENT)
    }
    // The back button and taps outside the dialog do nothing, so the only ways out are the close
    // icon and the booking button.
    setCancelable(false)
    val imageFifiSession = findViewById<ImageView>(ViewIds.imageFifiSession)
    imageFifiSession.loadResourceImage(R.drawable.img_fifi_session)
    findViewById<VectorCompatTextView>(ViewIds.textSessionPitch).text = context.getString(R.string.session_pitch_call, targetLang)
    val imageClose = findViewById<ImageView>(ViewIds.imageClose)
    imageClose.onClick { dismiss() }
    val buttonBookSession = findViewById<VectorCompatButton>(ViewIds.buttonBookSession)
    buttonBookSession.onClick {
      // The event is posted before dismiss, so subscribers hear about the booking even though the
      // dialog then closes.
      EventBus.getDefault().post(BookCallSessionEvent("10"))
      dismiss()
    }
  }
}
