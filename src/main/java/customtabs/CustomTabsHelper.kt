package customtabs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

/** Opens a page in a Custom Tab when a browser on the device offers them, else through [fallback]. */
object CustomTabsHelper {
    fun openCustomTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: BrowserFallback?) {
        if (CustomTabsClient.getPackageName(activity, null) != null) {
            customTabsIntent.launchUrl(activity, uri)
        } else {
            fallback?.openUri(activity, uri)
        }
    }
}

/** Opens the page in whatever app handles it. */
class BrowserFallback {
    fun openUri(activity: Activity, uri: Uri) = activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
}
