/*
 * Shows a list of shop items of one type, with a discount banner and countdown when a matching
 * offer is active, and plays button sounds. onCreate reads the intent extras and calls init, which
 * asks the view model for offers and items and binds observers that fill the title, the list, the
 * banner and the loading or error views. The EventBus subscription is live only between onResume
 * and onPause; a LaunchShopItemEvent arms the Next button to open the detail screen. The countdown
 * is stopped on pause and rebuilt from the stored expiry on resume.
 */
package com.talveren.app.presentation.shop.shopitems

import android.graphics.Color
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talveren.app.R
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.shop.ShopItemType
import app.events.LaunchShopItemEvent
import app.intent.IntentHelper
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadResourceImage
import listeners.onClick
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.model.shopdata.ShopPresentation
import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ShopItemsActivity : BaseActivity() {
    /**
     * Name of a ShopItemType constant, used only when no ShopPresentation was passed, both for
     * loading items and for matching offers by name.
     */
    private var shopItemType: String = ""
    private var verifiedUserId : String = ""
    private var teacherName : String = ""
    /**
     * When present, its shopType takes precedence over shopItemType for loading items and for
     * matching offers.
     */
    private var shopPresentation: ShopPresentation? = null
    private var soundPool: SoundPool? = null
    /**
     * Becomes true on the first sample that loads successfully and is shared by both sound ids;
     * until then playSoundIfLoaded stays silent.
     */
    private var soundLoaded = false
    /**
     * Both ids start at 0 and are replaced by the ids SoundPool.load returns in loadSounds.
     */
    private var backSoundId: Int? = 0
    private var startSoundId: Int? = 0
    /**
     * Expiry of the active discount offer in epoch milliseconds, compared with Calendar time. It
     * is kept across pauses so onResume can restart the countdown.
     */
    private var offerValidTill : Long? = null
    private var countDownTimer : CountDownTimer? = null
    /**
     * When true, back opens DashboardActivity and finishes instead of using the default back
     * behaviour.
     */
    private var launchDashboard : Boolean = false
    private val adapter = ShopItemsAdapter()

    @Inject
    lateinit var viewModel: ShopItemsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_items)
        emptyHook()
        loadSounds()

        findViewById<ImageView>(ViewIds.imageViewBack).setOnClickListener {
            onBackPressed()
        }

        val extras = intent.extras
        if (extras != null) {
            shopPresentation = extras.get("shop") as ShopPresentation?
            teacherName = extras.getString("teacher_name") ?: ""
            verifiedUserId = extras.getString("verfied_user_id") ?: ""
            shopItemType = extras.getString("shop_item_type") ?: ""
            launchDashboard = extras.getBoolean("launch_dashboard")
        }
        // Runs after the extras are read because it chooses the shop type from them.
        init()
    }

    override fun onDestroy() {
        soundPool?.release()
        super.onDestroy()
    }

    override fun onPause() {
        // Paired with the register call in onResume, so events arrive only while this screen is in
        // the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()

        // The timer is dropped while paused, but offerValidTill is kept, so onResume recomputes
        // the remaining time against the clock.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onResume() {
        super.onResume()

        EventBus.getDefault().register(this)
        // Offers are reloaded on every resume, so on first launch they are requested twice: once
        // from init and once here.
        viewModel.loadOffers()

        if (offerValidTill != null) {
            startCountDown(offerValidTill!!)
        } else {
            findViewById<LinearLayout>(ViewIds.layoutOffer).visibility = View.GONE
            if (countDownTimer != null)
                countDownTimer?.cancel()
        }
    }

    /**
     * Delivered on the main thread. It replaces the Next button's default "no item selected"
     * handler with one that plays the start sound and opens ShopItemDetailActivity for the event's
     * item id. The green style and the new handler stay in place until another event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchShopItem(event: LaunchShopItemEvent) {
        findViewById<VectorCompatButton>(ViewIds.buttonNext).apply {
            background = ContextCompat.getDrawable(this@ShopItemsActivity, R.drawable.green_button_background)
            setTextColor(Color.WHITE)
            onClick {
                startSoundId?.let { playSoundIfLoaded(soundId = it) }

                IntentHelper.startActivity(this@ShopItemsActivity, ShopItemDetailActivity::class.java,
                    "shop_id" to event.shopItem.id,
                    "verfied_user_id" to verifiedUserId
                )
            }
        }
    }

    private fun init() {
        viewModel.loadOffers()
        // ShopItemType.valueOf throws for an unknown name; that failure is caught, a toast is
        // shown and no items are requested.
        if (shopPresentation != null)
            viewModel.loadShopItems(shopType = shopPresentation?.shopType!!)
        else {
            if (shopItemType.isNotEmpty()) {
                try {
                    viewModel.loadShopItems(shopType = ShopItemType.valueOf(shopItemType))
                } catch (e: Exception) {
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
                }

            } else
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }

        findViewById<RecyclerView>(ViewIds.recyclerViewShopItems).apply {
            layoutManager = LinearLayoutManager(this@ShopItemsActivity)
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = this@ShopItemsActivity.adapter
        }

        viewModel.getUiState().observe(this) { uiState ->
            uiState?.let { state ->
                updateLoadingState(state)
            }
        }

        // Entries are handled in list order and each one can set the banner's visibility. An
        // inactive or non-discount entry later in the list hides the banner even if an earlier
        // entry showed it, so the last entry that changes visibility decides the result.
        viewModel.offers.observe(this) { offers ->
            offers?.let {
                offers.forEach {
                    if (it.offerType == OfferType.DISCOUNT && it.isActive) {
                        if (it.validTill != null) {
                            // Stored before any sub-offer is matched, so onResume restarts the
                            // timer even when nothing matched. That path does not change the
                            // banner's visibility.
                            offerValidTill = it.validTill
                            it.offers?.forEach { offer ->
                                if (shopPresentation != null) {
                                    // With a ShopPresentation, matching compares enum values;
                                    // without one, the check below compares the enum name with
                                    // shopItemType.
                                    if (offer.shopType == shopPresentation?.shopType) {
                                        Timber.d("Offer discount ${offer.discountPercent}")

                                        // Only a non-null discountPercent shows the banner. The
                                        // percentage itself is only logged.
                                        offer.discountPercent?.let {
                                            findViewById<LinearLayout>(ViewIds.layoutOffer).visibility = View.VISIBLE
                                            startCountDown(offerValidTill!!)
                                        }
                                    }
                                } else {
                                    if (shopItemType.isNotEmpty() && offer.shopType?.name == shopItemType) {
                                        offer.discountPercent?.let {
                                            findViewById<LinearLayout>(ViewIds.layoutOffer).visibility = View.VISIBLE
                                            startCountDown(offerValidTill!!)
                                        }
                                    }
                                }
                            }
                        } else {
                            findViewById<LinearLayout>(ViewIds.layoutOffer).visibility = View.GONE
                        }
                    } else {
                        findViewById<LinearLayout>(ViewIds.layoutOffer).visibility = View.GONE
                    }
                }
            }
        }

        viewModel.shopItemPresentations.observe(this) { list ->
            list?.let {
                Timber.d("Shop Data $list")
                // The title comes from the first item's type. Its displayText is preferred, and
                // the string resource is the fallback for the three known types. Any other type
                // uses displayText alone, which may be null.
                when (it.firstOrNull()?.shopType) {
                    ShopItemType.CHAT_SESSION -> {
                        findViewById<TextView>(ViewIds.textViewTitle).text = list[0].displayText ?: getString(R.string.chat_session)
                    }
                    ShopItemType.CALL_SESSION ->{
                        findViewById<TextView>(ViewIds.textViewTitle).text = list[0].displayText ?: getString(R.string.call_session)
                    }
                    ShopItemType.COINS -> {
                        findViewById<TextView>(ViewIds.textViewTitle).text = list[0].displayText ?: getString(R.string.buy_coins)
                    }
                    else -> findViewById<TextView>(ViewIds.textViewTitle).text = list.firstOrNull()?.displayText
                }

                list.firstOrNull()?.let { item ->

                    if (item.discountText != null) {
                        // Builds the banner text from the shop_discount format, the first item's
                        // discountText and its displayText.
                        findViewById<VectorCompatTextView>(ViewIds.textViewOfferDiscount).text = getString(
                            R.string.shop_discount, item.discountText, list[0].displayText)
                    }
                }

                adapter.submitList(it)
            }
        }

        // The default handler only warns. A LaunchShopItemEvent later replaces it.
        findViewById<VectorCompatButton>(ViewIds.buttonNext).apply {
            onClick {
                Toast.makeText(this@ShopItemsActivity, getString(R.string.no_shop_item_selected), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onBackPressed() {
        // The back sound is requested before navigation, in both branches.
        backSoundId?.let { playSoundIfLoaded(soundId = it) }

        if (launchDashboard) {
            IntentHelper.startActivity(this, DashboardActivity::class.java)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun playSoundIfLoaded(soundId: Int) {
        if (soundLoaded) {
            Timber.d("Song Playing")
            // Arguments are both channel volumes at full, priority 1, loop 0 (play once) and
            // normal playback rate.
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * The progress bar and the error state are set independently. On error, the list and the
     * content frame are hidden and the no-internet layout is shown.
     */
    private fun updateLoadingState(state: ShopItemsUiState) {
        if (state.isLoading) {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }
        if (state.isError) {
            findViewById<RecyclerView>(ViewIds.recyclerViewShopItems).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.layoutNoInternet).visibility = View.VISIBLE
            findViewById<FrameLayout>(ViewIds.frameLayoutContent).visibility = View.GONE
            findViewById<ImageView>(ViewIds.imageViewNoInternet).apply {
                loadResourceImage(R.drawable.talveren_no_internet)
            }
        } else {
            findViewById<RecyclerView>(ViewIds.recyclerViewShopItems).visibility = View.VISIBLE
            findViewById<FrameLayout>(ViewIds.frameLayoutContent).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.layoutNoInternet).visibility = View.GONE
        }
    }

    /**
     * Each call to SoundPool.load returns an id right away, while loading finishes later and is
     * reported to the completion listener.
     */
    private fun loadSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        startSoundId = soundPool?.load(this, R.raw.start_button, 1)
        soundPool?.setOnLoadCompleteListener { _, _, status ->
            // A status of 0 means the sample loaded successfully
            if (status == 0) {
                soundLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
                Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun startCountDown(time: Long) {
        // Cancels any running timer so that only one timer writes to the timer text.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        // Time remaining until the expiry. For example, an expiry 90 minutes from now gives
        // 5,400,000 ms. A past expiry gives a value of zero or less, and CountDownTimer then calls
        // onFinish as soon as it is started.
        val offerRemainingTime = time - Calendar.getInstance().timeInMillis
        countDownTimer = object : CountDownTimer(offerRemainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Timber.d("millisUntilFinished : $millisUntilFinished")
                // The minutes and seconds fields subtract the whole hours and whole minutes
                // already shown. For example, 3,723,000 ms gives 1 hour, 62 − 60 = 2 minutes and
                // 3723 − 3720 = 3 seconds, so the text reads "01 hrs 02 min 03 sec". Hours are not
                // capped at 24.
                val hours = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                val minutes = String.format(
                    "%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
                )
                val seconds = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                )

                findViewById<VectorCompatTextView>(ViewIds.textViewOfferTimer).text = "$hours hrs $minutes min $seconds sec"
            }

            // Hides the banner when time runs out. offerValidTill is kept, so the next onResume
            // starts an already expired timer, which finishes at once.
            override fun onFinish() {
                countDownTimer = null
                findViewById<LinearLayout>(ViewIds.layoutOffer)?.visibility = View.GONE
            }
        }
        countDownTimer?.start()
    }
}
