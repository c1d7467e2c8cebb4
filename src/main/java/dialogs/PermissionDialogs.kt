/*
 * Two AlertDialogs that set their message and buttons in init, so a caller only constructs and
 * shows them. The rationale dialog hands the permissions and request code it was built with
 * straight back to retry. The denied dialog opens the system's details screen for this app.
 */
package dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.talveren.app.R

/** Explains why permissions are needed; Allow asks for them again through retry. */
class PermissionRationaleDialog(
    context: Context,
    permissions: Array<String>,
    requestCode: Int,
    retry: (Array<String>, Int) -> Unit
) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.permission_rationale))
        // retry gets the same array and code unchanged, so the caller's permission result can be
        // matched against the original request code.
        setButton(BUTTON_POSITIVE, context.getString(R.string.allow)) { _, _ -> retry(permissions, requestCode) }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.not_now)) { _, _ -> dismiss() }
    }
}

/** Says that permissions were denied for good; Settings opens the app's settings page. */
class PermissionDeniedDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.permission_denied))
        // The package URI built from the app's own package name picks this app's details page;
        // NEW_TASK is needed because context may not be an Activity.
        setButton(BUTTON_POSITIVE, context.getString(R.string.settings)) { _, _ ->
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        // Not now only closes the dialog, without asking again or opening settings.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.not_now)) { _, _ -> dismiss() }
    }
}
