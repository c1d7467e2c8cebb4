package browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.talveren.app.presentation.web.WebviewActivity

/** With no browser that shows Custom Tabs, the page opens in the app's own web view. */
class BrowserFallback {

    fun openUri(activity: Activity, uri: Uri) {
        activity.startActivity(Intent(activity, WebviewActivity::class.java).putExtra("extra.url", uri.toString()))
    }
}
