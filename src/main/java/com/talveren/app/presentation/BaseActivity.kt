/*
 * Shared base for the app's activities: it injects an analytics tracker and logs each resumed
 * screen, wraps the base context in a language read from shared preferences, and turns numeric
 * deep-link codes into screen launches. Three public entry points feed routeDeepLink, and two of
 * them act only when the caller's Screen matches. Runtime permissions go through
 * requestPermissionsWithCode, which records the request code, then onRequestPermissionsResult,
 * which either calls onPermissionsGranted or shows a rationale or denied dialog. It also keeps at
 * most one ErrorDialog, closed on pause, plus helpers for window flags, the status bar color and
 * returning to a parent screen.
 */
package com.talveren.app.presentation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import analytics.AnalyticsTracker
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.common.LocaleContextWrapper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.createNavIntent
import com.talveren.app.presentation.common.languageNameToShortCode
import com.talveren.app.presentation.community.wall.UserWallActivity
import com.talveren.app.presentation.conversations.ConversationsActivity
import com.talveren.app.presentation.dailyreward.DailyRewardActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.dictionary.DictionaryActivity
import com.talveren.app.presentation.grammar.GrammarActivity
import com.talveren.app.presentation.notification.NotificationActivity
import com.talveren.app.presentation.profile.ProfileStatsActivity
import com.talveren.app.presentation.refer.ReferAndEarnActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity
import com.talveren.app.presentation.transaction.WalletActivity
import dialogs.ErrorDialog
import dialogs.PermissionDeniedDialog
import dialogs.PermissionRationaleDialog
import app.intent.IntentHelper
import app.navigation.NavigationParam
import com.talveren.app.presentation.dashboard.DashboardTab
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

abstract class BaseActivity : dagger.android.support.DaggerAppCompatActivity() {
    @Inject
    protected lateinit var analyticsTracker: AnalyticsTracker

    /**
     * The error dialog now shown, or null; showErrorDialog replaces it and onPause clears it.
     */
    private var errorDialog: ErrorDialog? = null
    /**
     * Read in attachBaseContext, which runs before onCreate, so it changes the locale only if set
     * before the context is attached.
     */
    private var skipLocale = false

    /**
     * Request code whose result onRequestPermissionsResult handles; results with other codes go to
     * super. It becomes 999 after a dialog or a full grant, and its starting value of 101 means a
     * result with code 101 is handled even if no request set it.
     */
    private var pendingRequestCode: Int = 101

    /**
     * Routes only when the link came from the community feed; from any other screen it does
     * nothing. coins reaches a screen only in the "80" branch.
     */
    fun handleCommunityFeedLink(deepLink: String, source: Screen, coins: Int) {
        if (source == Screen.COMMUNITY_FEED) {
            routeDeepLink(deepLink, coins)
        }
    }

    /**
     * Routes whatever the source, always with 0 coins.
     */
    fun openDeepLink(deepLink: String, source: Screen) {
        routeDeepLink(deepLink, 0)
    }

    /**
     * Same as handleCommunityFeedLink, but only for links from the home screen.
     */
    fun handleHomeDeepLink(deepLink: String, source: Screen, coins: Int) {
        if (source == Screen.HOME) {
            routeDeepLink(deepLink, coins)
        }
    }

    /**
     * Routes a link by the first branch whose code matches it; two-digit codes must start the link,
     * single digits may appear anywhere in it, so order matters: "23",
     * "80", "93" and the other two-digit codes must be checked before the single digits they
     * contain. Payloads start at index 3, past the two-character code and the character after it,
     * e.g. "73-abc" gives shop id "abc". A branch that leaves intent null, or any exception, ends
     * in DashboardActivity.
     */
    private fun routeDeepLink(deepLink: String, coins: Int) {
        // Stays null when a matched branch has nothing to open, e.g. "23-x" (length 4) or a "71"
        // module other than conversation or grammar; the final startActivity then falls back to
        // the dashboard.
        var intent: Intent? = null
        // Every failure inside lands in the catch below, such as substring(3) on a two-character
        // link, toInt on a non-numeric one, or valueOf on an unknown shop type.
        try {
            if (deepLink.startsWith("23")) { //social feed block
                // Needs at least two payload characters: "23-ab" gives user_id "ab".
                if (deepLink.length > 4) {
                    val feedGpId = deepLink.substring(3)
                    intent = Intent(this, UserWallActivity::class.java)
                    intent.putExtra("user_id", feedGpId)
                }
            } else if (deepLink.startsWith("71")) { //module block
                // Compared upper-cased with the enum's string form, so "71-grammar" and
                // "71-GRAMMAR" both open GrammarActivity.
                val chat = deepLink.substring(3)
                if (chat.uppercase(Locale.getDefault()) == ModuleType.CONVERSATION.toString()) {
                    intent = Intent(this, ConversationsActivity::class.java)
                } else if (chat.uppercase(Locale.getDefault()) == ModuleType.GRAMMAR.toString()) {
                    intent = Intent(this, GrammarActivity::class.java)
                }
            } else if (deepLink.startsWith("72")) {
                val shopItems = deepLink.substring(3)
                intent = Intent(this, ShopItemsActivity::class.java)
                // Passed upper-cased as a String, while the "74" branch passes the enum itself.
                intent.putExtra("shop_item_type", shopItems.uppercase(Locale.getDefault()))
                intent.putExtra("launch_dashboard", false)
            } else if (deepLink.startsWith("73")) {
                val shopItemId = deepLink.substring(3)
                intent = Intent(this, ShopItemDetailActivity::class.java)
                intent.putExtra("shop_id", shopItemId)
                intent.putExtra("launch_dashboard", false)
            } else if (deepLink.startsWith("74")) {
                val shopItemType =
                    deepLink.substring(3)
                // valueOf needs the exact constant name with no case change, so "74-abc" throws
                // and the dashboard opens.
                val extra = ShopItemType.valueOf(shopItemType)
                Timber.d("Check Deep Link 74 \n $extra")
                intent = Intent(this, ShopItemDetailActivity::class.java)
                intent.putExtra("shop_type", extra)
                intent.putExtra("launch_dashboard", true)

            } else if (deepLink.startsWith("31") || deepLink.startsWith("32") || deepLink.startsWith("33") || deepLink.startsWith(
                    "34"
                ) || deepLink.startsWith("35")
            ) {
                // Only the two-digit code becomes the action: "33-lesson" gives action 33 and
                // push_params "lesson".
                val action = deepLink.substring(0, 2).toInt()
                val params = deepLink.substring(3)
                intent = Intent(this, DashboardActivity::class.java)
                intent.putExtra("action", action)
                intent.putExtra("push_params", params)
            } else if (deepLink.startsWith("80")) {
                // The whole link must be numeric: "80" gives action 80, while "80-x" throws and
                // opens the dashboard.
                val action = deepLink.toInt()
                // CLEAR_TASK together with NEW_TASK clears the current task, so Back does not
                // return to this activity; the later branches use the same flags.
                intent = Intent(this, ReferAndEarnActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("action", action)
                    putExtra("coins", coins)
                }
            } else if (deepLink.startsWith("95")) {
                intent = Intent(this, WalletActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
            } else if (deepLink.startsWith("99")) {
                var query: String? = null
                // A bare "99" or "99-" leaves query null, so the dictionary opens without a
                // search.
                if (deepLink.length > 3) {
                    query = deepLink.substring(3)
                }
                intent = Intent(this, DictionaryActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("query", query)
                }
            } else if (deepLink.startsWith("93")) {
                intent = Intent(this, NotificationActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
            } else if (deepLink.startsWith("90")) {
                // Same numeric rule as "80": the whole link, e.g. 90, becomes the action.
                val action = deepLink.toInt()
                intent = Intent(this, DailyRewardActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("action", action)
                }
            } else if (deepLink.contains("5")) {
                val action = deepLink.toInt()
                intent = Intent(this, ProfileStatsActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("action", action)
                }
            } else if (deepLink.contains("1") || deepLink.contains("3") || deepLink.contains("2") || deepLink.contains(
                    "7"
                ) || deepLink.contains("4") || deepLink.contains("10")
            ) {
                val action = deepLink.toInt()
                // Exact values pick a tab; any other number that gets here, like 1 or 12, selects
                // HOME, and text like "1a" throws in toInt.
                val selectedTab: DashboardTab = when (action) {
                    2 -> DashboardTab.RHYTHM
                    3 -> DashboardTab.EXPLORE
                    7 -> DashboardTab.COMMUNITY
                    10 -> DashboardTab.TEACHERS
                    4 -> DashboardTab.SHOP
                    else -> DashboardTab.HOME
                }
                intent = Intent(this, DashboardActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("selected_tab", selectedTab)
                }
            } else if (deepLink.contains("8")) {
                intent = Intent(this, ChatActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
            } else if (deepLink.contains("9")) {
                // The action is always 9 here, whatever else the link holds, e.g. "69" or "9z".
                val action = 9
                intent = Intent(this, DashboardActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("action", action)
                }
            } else {
                // Left for links with none of the digits tested above: "6" gives action 6, and a
                // non-numeric link such as "x" throws.
                val action = deepLink.toInt()
                intent = Intent(this, DashboardActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("action", action)
                }
            }
        } catch (ex: Exception) {
            // The stack trace is printed and the dashboard opens with no extras.
            ex.printStackTrace()
            intent = Intent(this, DashboardActivity::class.java)
        }
        startActivity(intent ?: Intent(this, DashboardActivity::class.java))
    }

    /**
     * The saved language code, if any, wraps the new base context so resources resolve in that
     * locale; with no saved value, or with skipLocale set, the system context is used as it is.
     */
    override fun attachBaseContext(newBase: Context) {
        var ctx: Context = newBase

        if (!skipLocale) {
            val locale = TalverenApplication.getInstance()
                .getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
                .getString("locale_lang", null)

            if (locale != null) {
                ctx = LocaleContextWrapper.wrap(newBase, locale)
            }

        }
        super.attachBaseContext(ctx)
    }

    protected fun setSkipLocale(skip: Boolean) {
        skipLocale = skip
    }

    /**
     * Writes to locale_lang_temp, not locale_lang, so it does not change the locale that
     * attachBaseContext applies; tempLocale reads it back.
     */
    protected fun saveLocale(language: String) {
        val shortCode = language.languageNameToShortCode()
        TalverenApplication.getInstance()
            .getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
            .edit()
            .putString("locale_lang_temp", shortCode)
            .apply()
    }

    /**
     * The code saved by saveLocale, or null if none was saved.
     */
    protected val tempLocale: String?
        get() = TalverenApplication.getInstance()
            .getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
            .getString("locale_lang_temp", null)

    protected fun emptyHook() {}

    /**
     * DASHBOARD and HOME both reopen DashboardActivity, GRAMMAR and CONVERSATIONS open their own
     * screens, and any other or missing parent_screen starts nothing. Inside the let, intent names
     * the new local Intent, not the activity's own. This activity finishes in every case.
     */
    protected fun openParentScreen() {
        (intent.getSerializableExtra("parent_screen") as? Screen)?.let { parentScreen ->
            val intent =
                when (parentScreen) {

                    Screen.DASHBOARD -> IntentHelper.createIntent(
                        this,
                        DashboardActivity::class.java,
                        arrayOf()
                    )

                    Screen.HOME -> IntentHelper.createIntent(
                        this,
                        DashboardActivity::class.java,
                        arrayOf()
                    )

                    Screen.GRAMMAR -> IntentHelper.createIntent(
                        this,
                        GrammarActivity::class.java,
                        arrayOf()
                    )
                    Screen.CONVERSATIONS -> IntentHelper.createIntent(
                        this,
                        ConversationsActivity::class.java,
                        arrayOf()
                    )
                    else -> null
                }
            if (intent != null)
                startActivity(intent)
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Logs under the concrete subclass name each time the activity comes to the foreground,
        // including after returning from another screen.
        analyticsTracker.trackScreen(this, this.javaClass.simpleName)
    }

    protected fun setStatusBarColor(colorRes: Int) {
        with(window) {
            // Clearing the translucent flag and setting the system-bar background flag lets the
            // statusBarColor below show.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@BaseActivity, colorRes)
        }
    }

    protected fun showOverLockscreen() {
        // From API 27 the activity methods take the place of the older lock-screen window flags;
        // older versions get those flags, including dismissing the keyguard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            window.addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        } else window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    open fun navigate(navigationParam: NavigationParam) {
        startActivity(
            createNavIntent(navigationParam)
        )
        // Finishing after startActivity drops this screen from the back stack when the param asks
        // for it.
        if (navigationParam.finish)
            finish()
    }

    fun hasAllPermissions(requestedPermissions: Array<String>): Boolean {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // permission is granted: two granted gives 0 and true, one denied gives -1 and false. An
        // empty array sums to 0 and returns true.
        return requestedPermissions.sumBy { permissionItem ->
            ContextCompat.checkSelfPermission(this, permissionItem)
        } == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissionsWithCode(requestedPermissions: Array<String>, requestCode: Int) {
        // Recording the code first lets onRequestPermissionsResult recognise this request; the
        // rationale dialog also uses this method to ask again.
        pendingRequestCode = requestCode
        ActivityCompat.requestPermissions(this, requestedPermissions, requestCode)
    }

    open fun showPermissionDialog(
        requestedPermissions: Array<String>,
        requestCode: Int,
        shouldShowRationale: Boolean
    ) {
        // Reset before showing, so results for the old code are no longer handled here until
        // requestPermissionsWithCode sets a code again.
        pendingRequestCode = 999
        if (shouldShowRationale) {
            PermissionRationaleDialog(
                this
                , requestedPermissions,
                requestCode,
                ::requestPermissionsWithCode
            ).show()
        } else {
            PermissionDeniedDialog(this).show()
        }
    }

    open fun onPermissionsGranted(requestedPermissions: Array<String>, requestCode: Int) = Unit

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for other codes go to super untouched.
        if (pendingRequestCode != requestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        val sumPermission = grantResults.sumBy { permission ->
            permission
        }
        var posPermission = 0
        // Stops at the first denied permission, whose index in permissions is posPermission - 1;
        // e.g. results [0, -1] stop at index 1.
        for (permission in grantResults) {
            posPermission++
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // True means the user declined but can still be asked, so the rationale dialog is
                // shown; false leads to the denied dialog.
                val rational = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissions[posPermission - 1]
                )
                if (rational) {
                    showPermissionDialog(
                        permissions, pendingRequestCode,
                        true
                    )
                } else
                    showPermissionDialog(
                        permissions,
                        pendingRequestCode, false
                    )
                return
            }
        }

        // An empty grantResults calls nothing; otherwise the loop found no denial, and the sum
        // check confirms every result is 0.
        if (grantResults.isNotEmpty() && sumPermission == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(
                permissions, requestCode
            )
            // After a full grant, only a later requestPermissionsWithCode, or a request that uses
            // code 999, is handled here.
            pendingRequestCode = 999
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The setting is static in AppCompat, so it applies to the whole process, not only this
        // activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    protected fun setKeepScreenOn(keepScreenOn: Boolean) {
        if (keepScreenOn)
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * false closes any dialog; true closes the current one before showing a new ErrorDialog, so at
     * most one is tracked.
     */
    fun showErrorDialog(isShow: Boolean) {
        if (!isShow) {
            errorDialog?.dismiss()
            errorDialog = null
        } else {
            errorDialog?.dismiss()
            errorDialog = ErrorDialog()
            errorDialog?.show(supportFragmentManager, "ERROR_DIALOG")
        }
    }

    override fun onPause() {
        // Closing on pause keeps the dialog from outliving the visible activity and drops the
        // reference.
        errorDialog?.let {
            it.dismiss()
            errorDialog = null
        }
        super.onPause()
    }
}
