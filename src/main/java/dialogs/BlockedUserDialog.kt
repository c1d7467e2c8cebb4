package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.talveren.app.R

/** Tells a blocked user that they can no longer post or comment in the community. */
class BlockedUserDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle(R.string.blocked_user_title)
        setMessage(context.getString(R.string.blocked_user_message))
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ -> dismiss() }
    }
}
