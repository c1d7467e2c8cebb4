/*
 * Shows a three-tab notification screen, logs each tab selection to analytics, and plays a short
 * click sound before returning to the dashboard on back. onCreate sets the layout, starts the
 * asynchronous sound load and then wires the pager and tabs, so every view exists before init
 * looks it up. Between onResume and onPause the activity is subscribed to EventBus, where it opens
 * notification deep links and shares a snapshot of a notification image. The SoundPool from
 * loadSound is shared with onBackPressed through soundId and isSoundLoaded, and is released in
 * onDestroy.
 */
package com.talveren.app.presentation.notification

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.dashboard.DashboardActivity
import app.events.HandleDeepLinkEvent
import app.events.HandleShareNotificationLink
import listeners.onClick
import app.tabs.NotificationTab
import app.intent.IntentHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.laugh.NotificationPagerAdapter
import com.talveren.app.R.id as ViewIds
import timber.log.Timber
import app.util.MediaDateUtils.createSoundPool
import java.io.File
import java.io.FileOutputStream

class NotificationActivity 
    : BaseActivity() {

    private lateinit var tabs: List<NotificationTab>

    // Set only by onSoundLoaded after a successful load; until then back presses make no sound.
    private var isSoundLoaded = false

    private lateinit var pagerAdapter: NotificationPagerAdapter

    private var soundPool: SoundPool? = null

    // ID returned by SoundPool.load; null only when no pool was assigned, in which case
    // onBackPressed skips playback.
    private var soundId : Int? = 0

    /**
     * Capture a bitmap from a view.
     *
     * @param view view.
     */
    private fun captureViewBitmap(view: View): Bitmap {
        // Sized from the view's current layout, so the view must already be measured; a zero width
        // or height makes createBitmap throw.
        val bitmap: Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val background: Drawable? = view.background
        // With no background the canvas is filled white, so the saved PNG has an opaque backdrop
        // rather than transparent pixels.
        if (background != null)
            background.draw(canvas)
        else
            canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Navigate to the dashboard.
     */
    private fun navigateToDashboard() {
        IntentHelper.startActivity(this@NotificationActivity, DashboardActivity::class.java, arrayOf())
        // Finishing removes this screen from the back stack, so the dashboard does not open on top
        // of it.
        finish()
    }

    /**
     * Logs the event when a tab is selected.
     *
     * @param type The type of the tab.
     */
    private fun logTabSelected(type: String) {
        val params = HashMap<String, String>()
        params.put("type", type)
        analyticsTracker.logEvent("notification_tab_selected", params)
        Timber.d("Analytics Start notification_tab_selected" + params)
    }

    /**
     * Play back sound
     *
     * @param soundId sound Id
     */
    private fun playBackSound(soundId:Int){
        // Nothing plays until the load callback has confirmed success; the call uses left and
        // right volume 1.0, priority 1, no loop (0) and normal rate 1.0.
        if(isSoundLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    /**
     * Setup tabs.
     *
     * @param screens tabs.
     */
    private fun setupTabs(screens: List<NotificationTab>) {
        tabs = screens
        pagerAdapter = NotificationPagerAdapter(this, supportFragmentManager, screens)
        // With three tabs, a limit of 3 keeps every page alive while switching instead of
        // recreating its fragment.
        findViewById<ViewPager>(ViewIds.viewPager).offscreenPageLimit = 3
        findViewById<ViewPager>(ViewIds.viewPager).adapter = pagerAdapter

        val tabLayout = findViewById<TabLayout>(ViewIds.tabLayout)
        // Tabs are created from the adapter's pages, so tab position N corresponds to screens[N].
        tabLayout.setupWithViewPager(findViewById(ViewIds.viewPager))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // SRC_IN recolours only the icon's opaque pixels, tinting unselected icons with
                // the transparent white colour.
                ContextCompat.getColor(applicationContext, R.color.transparentWhite).also { color ->
                    tab?.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The position is read from the layout, not the callback's tab; choosing the third
                // tab gives position 2, so screens[2] is LAUGH, and both notification_tab_selected
                // and an event named NOTIFICATION_ plus that screen are recorded.
                val tabPosition = findViewById<TabLayout>(ViewIds.tabLayout).selectedTabPosition
                val screen = screens[tabPosition]
                logTabSelected(screen.toString())
                analyticsTracker.trackEvent(
                    this@NotificationActivity,
                    "NOTIFICATION_" + screen
                )
            }
        })
    }

    /**
     * Loads the sound.
     */
    private fun loadSound() {
        soundPool = createSoundPool()
        // Loading is asynchronous; the returned ID can be played only after the listener below
        // reports status 0.
        soundId = soundPool?.load(this, R.raw.back_button, 1)

        soundPool?.setOnLoadCompleteListener { soundPool, soundId, status ->
           onSoundLoaded(this,soundPool, soundId,status)
        }
    }

    /**
     * Callback for when the sound has been loaded.
     *
     * @param context The context of the activity.
     * @param soundPool The SoundPool object that loaded the sound.
     * @param soundId The ID of the sound that was loaded.
     * @param status The status of the sound load operation.
     */
    private fun onSoundLoaded(context: Context, soundPool: SoundPool, soundId: Int, status: Int) {
        // SoundPool reports 0 for a successful load; any other status leaves isSoundLoaded false
        // and shows a short toast.
        if (status == 0) {
            isSoundLoaded = true
            Timber.d("Song Loaded")
        } else {
            Timber.d("Song Error Loading")
            Toast.makeText(context, "Error Loading", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Initialize the activity.
     *
     * This function sets up the tabs and the back button.
     */
    private fun init() {
        tabs = listOf(NotificationTab.GENERAL, NotificationTab.LEARN, NotificationTab.LAUGH)
        setupTabs(tabs)

        // The on-screen back arrow takes the same path as the system back button: click sound,
        // then dashboard.
        findViewById<ImageView>(ViewIds.imageBack).onClick { onBackPressed() }

    }

    /**
     * Shares a snapshot of the given image view together with a link built from the deep link.
     *
     * @param deepLink The deep link appended to the shared link.
     * @param imageUrl The URL of the image.
     * @param title The title of the image.
     * @param imageView The ImageView that displays the image.
     */
    fun shareImage(deepLink: String, imageUrl: String, title: String, imageView: ImageView) {

        // The snapshot is drawn on the calling thread before any background work, because drawing
        // a view belongs on the UI thread; EventBus delivers this call on the main thread.
        val view = captureViewBitmap(imageView)
        try {
            // A timestamped name in the external cache gives each share its own file instead of
            // overwriting an earlier one.
            val cachePath = File(externalCacheDir, "share_image_" + System.currentTimeMillis() + ".png")

            // Compressing and writing the PNG run off the main thread; the stream is closed in
            // finally even if compression throws.
            doAsync {
                val stream = FileOutputStream(cachePath)
                try {
                    view.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    stream.flush()
                } finally {
                    stream.close()
                }

                // The intent is built back on the UI thread only after the file is fully written,
                // so the receiving app reads a complete image.
                uiThread {

                    // The deep link is URL-encoded so its own query characters stay inside a
                    // single parameter value of the shared link.
                    var url = "https://www.share.example/?mbdl=" + Uri.encode(deepLink)
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    // The authority must match a FileProvider declared in the manifest whose paths
                    // cover the external cache directory, or getUriForFile throws
                    // IllegalArgumentException.
                    val photoURI = FileProvider.getUriForFile(
                        this@NotificationActivity,
                        this@NotificationActivity.applicationContext.packageName + ".provider",
                        cachePath
                    )
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        photoURI
                    )

                    shareIntent.type = "image/png"
                    // Gives the chosen app temporary read access to the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url)
                    Timber.d("Image Url" + Uri.fromFile(cachePath))
                    startActivity(Intent.createChooser(shareIntent, null))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleNotificationClicked(event: HandleDeepLinkEvent) {
        // Opens the deep link with the notification screen as its source, then closes this
        // activity.
        openDeepLink(event.deepLink, Screen.NOTIFICATION)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleNotificationShareClicked(event: HandleShareNotificationLink) {
        shareImage(event.deepLink, event.imageUrl, event.title, event.imageView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, which looks up the pager, the tab layout and the
        // back image by ID.
        setContentView(R.layout.activity_notification)
        loadSound()
        emptyHook()
        init()
    }

    override fun onPause() {
        // Paired with registration in onResume, so the subscribers receive events only while this
        // screen is in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Frees the pool's native resources; the safe call skips this when no pool was assigned.
        soundPool?.release()
        super.onDestroy()
    }

    /**
     * Handle back press.
     */
    override fun onBackPressed() {
        // Replaces the default back behaviour: super is not called, and the dashboard is started
        // explicitly after the click sound is triggered.
        soundId?.let { playBackSound(it) }
        navigateToDashboard()
    }
}
