package profile

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.talveren.app.R
import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity

/** Asks a user without a name to add one to the profile before posting or commenting. */
class AddNameDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.add_name_message))
        setButton(BUTTON_POSITIVE, context.getString(R.string.add_name)) { _, _ ->
            context.startActivity(Intent(context, ProfileCompletionActivity::class.java))
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.not_now)) { _, _ -> dismiss() }
    }
}
