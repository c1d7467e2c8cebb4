/*
 * Hosts the post-login dashboard: a view pager of tabs plus a navigation drawer, driven by the
 * view model's LiveData and by EventBus events posted from tabs and dialogs. Each intent, at
 * launch or through onNewIntent, goes through handleIntent. That selects a tab, forwards push
 * actions and free-session claims to the view model, and stores shared text, links and media for
 * other screens to read through the public getters. renderState turns each state emission into
 * toasts, dialogs, tab setup, web pages or navigate calls. EventBus events reach the @Subscribe
 * methods only between onStart and onStop, on the main thread.
 */
package com.talveren.app.presentation.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.events.BackPressDelegatedEvent
import app.events.CheckProfileIncompleteEvent
import app.events.ClaimRewardEvent
import app.events.CoinAnimationEvent
import app.events.EditDialogMessageEvent
import app.events.ForceUpdateEvent
import app.events.HandleCommunityDeepLinkEvent
import app.events.HandleDeepLinkEvent
import app.events.HandleOfferDeepLink
import app.events.ItemSelectedEvent
import app.events.LaunchGrammarFromDashboardEvent
import app.events.LogAnalyticsEvent
import app.events.NavigateToScreenEvent
import app.events.PaymentState
import app.events.RatingDialogEvent
import app.events.SetDashboardTabEvent
import app.events.StartInstantVideoEvent
import app.events.StartPaymentEvent
import app.events.StartVideoClassEvent
import app.feedback.LoadingDialog
import app.navigation.NavigationParam
import app.util.MediaDateUtils
import com.google.android.material.tabs.TabLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.WebMode
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.model.shopdata.PurchasedItem
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import com.talveren.app.presentation.splash.AppUpdateDialog
import com.talveren.app.presentation.splash.ForceUpdateDialog
import dialog.EditTextDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rating.RateUsDialog
import timber.log.Timber
import javax.inject.Inject

/**
 * The hub after login: tabs from the user summary, the navigation drawer, push actions
 * ("action"/"push_params"), content shared into the app, the update check, rating and feedback,
 * coins and the free call and session claims.
 */
class DashboardActivity : BaseActivity() {

    /**
     * lateinit, so any use before injection has set it throws
     * UninitializedPropertyAccessException; onCreate reads it right after setContentView.
     */
    @Inject
    lateinit var viewModel: DashboardViewModel

    /**
     * Tabs in pager order. Empty until the view model's setupTabsEvent arrives, so selectTab finds
     * no index before then.
     */
    private var tabs: List<DashboardTab> = emptyList()
    /**
     * A tab asked for that was not in tabs; setupTabs retries it, and it is cleared only once it
     * is actually selected.
     */
    private var pendingTab: DashboardTab? = null
    /**
     * Created on the first loading state and reused for every later show and dismiss.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * The shared-content fields are set by readSharedContent or the setters and are kept until the
     * next ACTION_SEND or setter call replaces them.
     */
    private var sharedText: String? = null
    private var sharedLink: String? = null
    private var sharedImagePath: String? = null
    private var sharedGifPath: String? = null
    private var sharedVideoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        val toggle = DrawerToggle(this, drawerLayout, findViewById<Toolbar>(R.id.toolbar))
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        findViewById<RecyclerView>(R.id.recyclerNavigation).apply {
            layoutManager = LinearLayoutManager(this@DashboardActivity)
            // Drawer entries are matched back by their title string in navItemSelected, so a label
            // added here also needs a branch there.
            adapter = NavItemsAdapter(navItems())
        }

        // LiveData calls renderState only while the activity is at least started, so state emitted
        // while stopped is rendered on return.
        viewModel.getUiState().observe(this) { renderState(it) }
        // These observers ignore the values; observing only keeps their LiveData active for this
        // activity's lifecycle.
        viewModel.getSummary().observe(this) { }
        viewModel.getFreeSessionEvent().observe(this) { }
        viewModel.getUser().observe(this) { user ->
            findViewById<TextView>(R.id.textUserName).text = user?.name
            // With no user loaded the name is cleared and the coin count shows 0.
            findViewById<TextView>(R.id.textUserCoins).text = getString(R.string.coins_count, user?.coins ?: 0)
        }
        viewModel.getBalance().observe(this) { multiplier ->
            findViewById<TextView>(R.id.textBonusMultiplier).text = getString(R.string.bonus_multiplier, multiplier)
        }
        viewModel.refreshCoins()
        viewModel.checkForUpdate().observe(this) { }
        // Runs after every observer is attached, so state the view model emits while handling the
        // intent is rendered.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent instead of the one that launched the
        // activity.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // Events posted while stopped reach none of the methods below. If no other subscriber
        // takes them, EventBus posts a NoSubscriberEvent instead.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START)
        else super.onBackPressed()
    }

    /** The tab to open, a push action, a free session to redeem, and content shared into the app. */
    private fun handleIntent(intent: Intent) {
        (intent.getSerializableExtra("selected_tab") as? DashboardTab)?.let { selectTab(it) }
        if (intent.hasExtra("action")) {
            // hasExtra guarantees the key exists, but a value of another type still reads as 0.
            // push_params becomes an empty list when absent, else a one-element list.
            viewModel.handleAction(intent.getIntExtra("action", 0), listOfNotNull(intent.getStringExtra("push_params")))
        }
        if (intent.getBooleanExtra("should_redeem_session", false)) viewModel.claimFreeSession()
        // Only ACTION_SEND is read; other actions leave the earlier shared fields untouched.
        if (intent.action == Intent.ACTION_SEND) readSharedContent(intent)
    }

    private fun readSharedContent(intent: Intent) {
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        // The first URL found in the text, or null when there is no text.
        sharedLink = sharedText?.let { MediaDateUtils.extractFirstUrl(it) }
        val path = (intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))?.let { MediaDateUtils.getFilePathFromUri(this, it) }
        // The media paths are cleared before the type check, so a new share never keeps an earlier
        // share's media.
        sharedImagePath = null; sharedGifPath = null; sharedVideoPath = null
        when {
            // GIF is tested before the broader image/ prefix. So image/gif fills only
            // sharedGifPath and shouldCropImage stays false, image/png fills sharedImagePath, and
            // text/plain fills no path.
            intent.type == "image/gif" -> sharedGifPath = path
            intent.type?.startsWith("image/") == true -> sharedImagePath = path
            intent.type?.startsWith("video/") == true -> sharedVideoPath = path
        }
        // Switches to the community tab, or leaves it pending if the tabs are not set up yet.
        selectTab(DashboardTab.COMMUNITY)
    }

    fun getSharedText(): String? = sharedText

    fun setYoutubeSharedText(text: String) {
        sharedText = text
    }

    fun getSharedLink(): String? = sharedLink

    fun setSharedLink(link: String?) {
        sharedLink = link
    }

    fun getSharedImagePath(): String? = sharedImagePath

    fun getSharedGifPath(): String? = sharedGifPath

    fun getSharedVideoPath(): String? = sharedVideoPath

    /** A shared image goes through the cropper before it is posted. */
    fun shouldCropImage(): Boolean = sharedImagePath != null

    fun logNavMenuOpened() {
        analyticsTracker.trackEvent("nav_menu_opened")
    }

    /**
     * List order here is the drawer's order; every entry shares the same icon.
     */
    private fun navItems() = listOf(
        R.string.nav_wallet, R.string.nav_transactions, R.string.nav_my_courses, R.string.nav_class_sessions,
        R.string.nav_webinars, R.string.nav_daily_reward, R.string.nav_dictionary, R.string.nav_refer_and_earn,
        R.string.nav_notifications, R.string.nav_chat_with_us, R.string.nav_profile, R.string.nav_support, R.string.nav_logout
    ).map { NavItem(R.drawable.ic_nav_item, getString(it)) }

    private fun renderState(state: DashboardViewState) {
        if (state.showLoading) {
            loadingDialog = loadingDialog ?: LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
        if (state.showErrorEvent?.getContentIfNotHandled() == true) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        if (state.showVideoCallNotAvailable?.getContentIfNotHandled() == true) {
            Toast.makeText(this, R.string.video_call_not_available, Toast.LENGTH_SHORT).show()
        }
        // Tab setup runs before the navigation events of the same state, so a pending tab is
        // selected first.
        state.setupTabsEvent?.getContentIfNotHandled()?.let { setupTabs(it) }
        state.navigationEvent?.getContentIfNotHandled()?.let { navigate(it) }
        state.launchPrivacyPolicyEvent?.getContentIfNotHandled()?.let {
            openWebPage(WebParams(getString(R.string.privacy_policy_url), true, WebMode.NORMAL))
        }
        state.loadUrlEvent?.getContentIfNotHandled()?.let { openWebPage(it) }
        if (state.showRateUsDialog?.getContentIfNotHandled() == true) RateUsDialog(this).show()
        state.handlePushAction?.getContentIfNotHandled()?.let { openDeepLink(it, Screen.DASHBOARD) }
        // Coins animate only when an award and a true shouldAnimateCoins come in the same state.
        // That flag is read only inside this block, so it stays unconsumed when no award came.
        state.coinAwardedEvent?.getContentIfNotHandled()?.let { params ->
            if (state.shouldAnimateCoins?.getContentIfNotHandled() == true) playCoinAnimation(params.coins)
        }
        // A free session is claimed on its item's screen: it asks for the slot, then pays for a result and books.
        state.redeemSessionEvent?.getContentIfNotHandled()?.let {
            navigate(NavigationParam(Screen.SHOP_ITEM_DETAIL, listOf("shop_id" to it.id, "is_free" to true), false))
        }
        if (state.showForceUpdate?.getContentIfNotHandled() == true) ForceUpdateDialog(this).show()
        if (state.showOptionalUpdate?.getContentIfNotHandled() == true) AppUpdateDialog(this).show()
        state.startInstantVideoEvent?.getContentIfNotHandled()?.let { startInstantVideo(it) }
    }

    private fun setupTabs(newTabs: List<DashboardTab>) {
        tabs = newTabs
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // A new adapter rebuilds the pages for the new list, and setupWithViewPager then mirrors
        // those pages as tab labels.
        viewPager.adapter = DashboardPagerAdapter(this, supportFragmentManager, tabs)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        // A tab asked for earlier, for example by a share or a push before the tabs loaded, is
        // selected now.
        pendingTab?.let { selectTab(it) }
    }

    /** Before the tabs exist the choice waits for them; a tab the user does not have is ignored. */
    private fun selectTab(tab: DashboardTab) {
        // Set first and cleared only when found. With tabs [HOME, COMMUNITY], COMMUNITY gives
        // index 1 and is selected at once; a tab not in the list keeps waiting for a later
        // setupTabs.
        pendingTab = tab
        val index = tabs.indexOf(tab)
        if (index >= 0) {
            findViewById<ViewPager>(R.id.viewPager).currentItem = index
            pendingTab = null
        }
    }

    /** In-app pages open in the web view; the others in the browser. */
    private fun openWebPage(params: WebParams) {
        if (params.isInApp) {
            navigate(NavigationParam(Screen.WEB_VIEW, listOf("extra.url" to params.url), false))
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(params.url)))
        }
    }

    private fun playCoinAnimation(coins: Int) {
        val text = findViewById<TextView>(R.id.textCoinsAwarded)
        text.text = getString(R.string.coins_awarded, coins)
        text.visibility = View.VISIBLE
        // Position and alpha are reset first, so a second award during the animation starts it
        // over. The text then rises 200 px while fading out over 1.2 s and is hidden at the end.
        text.alpha = 1f
        text.translationY = 0f
        text.animate().translationY(-200f).alpha(0f).setDuration(1200)
            .withEndAction { text.visibility = View.GONE }.start()
    }

    private fun startPayment(shopItem: ShopItemPresentation, isFree: Boolean) {
        // Wraps the shop item in a transaction, with the first two PurchasedItem arguments null,
        // as the payment screen's input.
        val item = TransactionItemPresentation(isFree = isFree, purchasedItem = PurchasedItem(null, null, shopItem))
        navigate(NavigationParam(Screen.PAYMENT, listOf("purchased_item" to item, "is_free" to isFree), false))
    }

    /** A free call is granted and a teacher searched; a paid one goes to payment; a pending one is searched at once. */
    private fun startInstantVideo(state: PaymentState) {
        if (state == PaymentState.PENDING_CALL) {
            navigate(NavigationParam(Screen.TEACHER_SEARCH, finish = false))
            return
        }
        // A null shop item is ignored, so neither a free request nor a payment starts.
        viewModel.getShopItem(ShopItemType.INSTANT_CALL).observe(this) { item ->
            if (item == null) return@observe
            // The free-call request's result is observed only to start it and is otherwise
            // ignored.
            if (state == PaymentState.FREE) viewModel.requestFreeVideoCall(item).observe(this) { }
            else startPayment(item, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun navItemSelected(event: ItemSelectedEvent) {
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        // Matches on the localized title, so labels must differ from one another. An unmatched
        // title only closes the drawer.
        when (event.item.title) {
            getString(R.string.nav_wallet) -> viewModel.openWalletTransactions()
            getString(R.string.nav_transactions) -> viewModel.openTransactions()
            getString(R.string.nav_my_courses) -> viewModel.openMyCourses()
            getString(R.string.nav_class_sessions) -> viewModel.openClassSessions()
            getString(R.string.nav_webinars) -> viewModel.openWebinarList()
            getString(R.string.nav_daily_reward) -> viewModel.openDailyReward()
            getString(R.string.nav_dictionary) -> viewModel.openDictionary()
            getString(R.string.nav_refer_and_earn) -> viewModel.openReferAndEarn()
            getString(R.string.nav_notifications) -> viewModel.openNotifications()
            // The chat entry passes its own title on to the view model.
            getString(R.string.nav_chat_with_us) -> viewModel.openWebView(event.item.title)
            getString(R.string.nav_profile) -> viewModel.openUserProfile()
            getString(R.string.nav_support) -> viewModel.openSupport()
            getString(R.string.nav_logout) -> viewModel.openLogout()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartPayment(event: StartPaymentEvent) = startPayment(event.shopItem, event.isFree)

    /** A happy user is sent to the store to rate the app; an unhappy one is asked what went wrong. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingDialogResult(event: RatingDialogEvent) {
        if (event.isPositive) {
            // The review request is observed only to start it; its result is ignored.
            viewModel.markReviewed().observe(this) { }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } else {
            EditTextDialog(this, getString(R.string.feedback_title), messageText = getString(R.string.feedback_message)).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackSubmitted(event: EditDialogMessageEvent) {
        // Thanks are shown only for exactly true; false or null shows nothing.
        viewModel.sendFeedback(event.message).observe(this) { sent ->
            if (sent == true) Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClaimEvent(event: ClaimRewardEvent) = viewModel.claimFreeSession()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchGrammar(event: LaunchGrammarFromDashboardEvent) = navigate(NavigationParam(Screen.GRAMMAR, finish = false))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleNotificationClicked(event: HandleOfferDeepLink) {
        // Events without an item or a deep link are dropped. The event's coins are passed on with
        // the link.
        event.item?.deepLink?.let { handleHomeDeepLink(it, Screen.HOME, event.coins) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCommunityDeepLinkClicked(event: HandleCommunityDeepLinkEvent) =
        handleCommunityFeedLink(event.deepLink, Screen.COMMUNITY_FEED, 0)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAnalyticsEvent(event: LogAnalyticsEvent) =
        analyticsTracker.trackEvent(event.analyticsEvent.name, event.analyticsEvent.properties, event.logLevel)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDeepLinkClicked(event: HandleDeepLinkEvent) {
        // The click is logged only when the event asks for it; the link opens either way.
        if (event.shouldLog) analyticsTracker.trackEvent("deep_link_clicked", mapOf("link" to event.deepLink, "type" to event.type))
        openDeepLink(event.deepLink, Screen.DASHBOARD)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun animateCoins(event: CoinAnimationEvent) = playCoinAnimation(event.coins)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setTabEvent(event: SetDashboardTabEvent) = selectTab(event.tab)

    /** A user without a name, email or phone is sent to complete the profile (action 6). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkIfProfileIncomplete(event: CheckProfileIncompleteEvent) {
        // Reads the current value only. Before the user has loaded nothing happens, and it does
        // not wait for a later value.
        val user = viewModel.getUser().value ?: return
        // Any one missing field is enough. A name and phone with an empty email still count as
        // incomplete.
        if (user.name.isNullOrEmpty() || user.email.isNullOrEmpty() || user.phone.isNullOrEmpty()) {
            viewModel.handleAction(6, emptyList())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun navigateToScreen(event: NavigateToScreenEvent) = navigate(NavigationParam(event.screen, finish = event.finishCurrent))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartVideoCall(event: StartInstantVideoEvent) = startInstantVideo(event.instantVideoType)

    /** The class's meeting opens in the app that handles its link, else the sessions list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartVideoClass(event: StartVideoClassEvent) {
        val link = event.videoClass.meetingLink
        // A null or empty link falls back to the sessions list.
        if (link.isNullOrEmpty()) navigate(NavigationParam(Screen.CLASSES_SESSIONS, finish = false))
        else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchAppUpdate(event: ForceUpdateEvent) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        // Finishing after the store opens leaves no dashboard to return to.
        finish()
    }

    /** A tab that does not use the back press hands it back: leave the app. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackPressDelegated(event: BackPressDelegatedEvent) = finish()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoSubscriber(event: NoSubscriberEvent) {
        // Only logs it; nothing else handles the event.
        Timber.d("No subscriber for ${event.originalEvent}")
    }
}
