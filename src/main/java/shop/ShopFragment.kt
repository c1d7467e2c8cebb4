/*
 * Shows the shop as a list of categories and, when the offers include an active discount with an
 * expiry, a coupon banner with an hour/minute/second countdown and a confetti burst. onCreateView
 * asks ShopViewModel to fetch offers, shops and the user, and initViews observes the UI state,
 * offers and shop presentations to drive the views. A category selection arrives over EventBus
 * only while the fragment is resumed; it is tracked, then passed to selectShop, and comes back
 * through the UI state, where render plays a sound and opens the items list, item detail or paid
 * course. The countdown is cancelled on pause and restarted on resume from the stored expiry.
 */
package shop

import android.graphics.Color
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.AnalyticsTracker
import app.events.ShopItemSelectedEvent2
import app.intent.IntentHelper
import app.util.MediaDateUtils

import com.talveren.app.R
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadImageWithOptions
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.views.AspectRatioImageView
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.courses.paid.PaidCourseActivity
import com.talveren.app.presentation.model.shopdata.ShopPresentation
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity

import java.util.Calendar
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class ShopFragment : BaseFragment() {


  @Inject
  lateinit var viewModel: ShopViewModel

  @Inject
  lateinit var analyticsTracker: AnalyticsTracker

  /**
   * At most one timer runs: startCountdown cancels the previous one, and onFinish and onPause set
   * this back to null.
   */
  private var countDownTimer: CountDownTimer? = null
  /**
   * Inflated in onCreateView; every view lookup goes through it, so a lateinit access before then
   * throws.
   */
  lateinit var layoutView: View


  /**
   * Created in loadSound; soundId comes from its load call and soundLoaded turns true only when
   * the load-complete callback reports status 0, so playSound is silent until then.
   */
  private var soundPool: SoundPool? = null
  private var soundId: Int? = 0
  private var soundLoaded: Boolean = false

  /**
   * Holds validTill, in epoch millis, of the last active discount offer seen; it survives onPause
   * so onResume can restart the countdown, and trackShopCategory reads it.
   */
  private var dummyPlaceholder: Long? = null
  private val adapter = ShopAdapter()


  private fun initViews() {


    layoutView.findViewById<RecyclerView>(R.id.rv_shops).layoutManager = LinearLayoutManager(context)
    layoutView.findViewById<RecyclerView>(R.id.rv_shops).adapter = adapter

    viewModel.getUiState().observe(this, Observer { uiState ->
      uiState?.let { render(it) }
    })

    // Visibility is set again for each offer, so the last offer in the list decides whether the
    // banner and timer end up shown.
    viewModel.offersLiveData.observe(this, Observer { offerList ->
      offerList?.let {
        for (item in offerList) {

          if (item.validTill != null) {
            // An active discount offer shows the banner, the countdown and confetti
            if (item.offerType == OfferType.DISCOUNT && item.isActive) {
              dummyPlaceholder = item.validTill
              layoutView.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.VISIBLE
              layoutView.findViewById<FrameLayout>(R.id.fl_timer).visibility = View.VISIBLE
              val imageUrl = item.bannerImage
              if (imageUrl != null) {
                layoutView.findViewById<AspectRatioImageView>(R.id.iv_banner).loadImageWithOptions(imageUrl)
              }
              // Restarting replaces any countdown already running.
              startCountdown(dummyPlaceholder!!)

              // Streams 50 particles per second for 5 s, each living 2 s, spread over the view
              // width plus 500 px and height plus 50 px.
              layoutView.findViewById<KonfettiView>(R.id.viewKonfetti).build()
                .addColors(Color.CYAN, Color.GREEN, Color.MAGENTA, Color.BLUE)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(Size(12))
                .setPosition(0f, layoutView.findViewById<KonfettiView>(R.id.viewKonfetti).width + 500f,
                    0f, layoutView.findViewById<KonfettiView>(R.id.viewKonfetti).height + 50f)
                .streamFor(50, 5000L)
            } else {
              layoutView.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
              layoutView.findViewById<FrameLayout>(R.id.fl_timer).visibility = View.GONE

            }
          } else {
            layoutView.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
            layoutView.findViewById<FrameLayout>(R.id.fl_timer).visibility = View.GONE

          }
        }

      }
    })


    // Null arrives on a failed fetch, so the list keeps its previous items.
    viewModel.shopPresentations.observe(this, Observer {
      if (it != null) {
        adapter.shops = it
        runListAnimation()
      }
    })

    // Retry refetches only the shops, not offers or user.
    this.requireView().findViewById<VectorCompatButton>(R.id.btn_loading_retry).setOnClickListener {
      viewModel.fetchShops()
    }
  }

  /**
   * Reports whether a countdown was still running at selection time and, if so, how many
   * milliseconds remained. Example: expiry 10:00:00 and now 09:58:30 gives countdown_shown true
   * and countdown_time 90000; an expired or absent offer gives only countdown_shown false.
   */
  private fun trackShopCategory(type: String) {

    val params = HashMap<String, Any>()
    params.put("type", type)
    if (dummyPlaceholder != null) {
      if (dummyPlaceholder!! - Calendar.getInstance().timeInMillis > 0) {
        params.put("countdown_shown", true)

        params.put("countdown_time", dummyPlaceholder!! - Calendar.getInstance().timeInMillis)

      } else {
        params.put("countdown_shown", false)

      }
    } else
      params.put("countdown_shown", false)

    analyticsTracker.trackEvent("shop_category_selected", params)

    Timber.d("Analytics Start Shop$params")


  }


  /**
   * Duration is the expiry minus now; if the expiry has passed, CountDownTimer finishes at once
   * and onFinish hides the banner.
   */
  private fun startCountdown(validTill: Long) {
    Timber.d("validTill : ${validTill}")

    if (countDownTimer != null)
      countDownTimer!!.cancel()

    countDownTimer = object : CountDownTimer(validTill - Calendar.getInstance().timeInMillis, 1000) {

      override fun onTick(millisUntilFinished: Long) {
        // Example: 3,723,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3723 − 3720 = 3 seconds,
        // shown as 01, 02, 03. Hours are not capped at 24, so 90,000,000 ms shows 25.
        val hours = String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished))
        val minutes = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
          TimeUnit.MILLISECONDS.toHours(millisUntilFinished)))
        val seconds = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
          TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))

        layoutView.findViewById<TextView>(R.id.tv_hours).text = hours + "\nHour"
        layoutView.findViewById<TextView>(R.id.tv_minute).text = minutes + "\nMin "
        layoutView.findViewById<TextView>(R.id.tv_second).text = seconds + "\nSec "

      }

      // Clearing the reference stops onPause and startCountdown from cancelling a timer that
      // already ended; the safe calls tolerate missing views.
      override fun onFinish() {
        countDownTimer = null
        layoutView.findViewById<RelativeLayout>(R.id.rl_coupon)?.visibility = View.GONE
        layoutView.findViewById<FrameLayout>(R.id.fl_timer)?.visibility = View.GONE

      }

    }
    countDownTimer!!.start()
  }

  /**
   * Plays once at full volume on both channels; requests before the load completes are dropped.
   */
  private fun playSound(soundToPlay: Int) {
    if (soundLoaded) {
      Timber.d("Song Playing")
      soundPool?.play(
          /*soundID*/soundToPlay,
          /*leftVolume*/1f, /*rightVolume*/1f,
          /*priority*/1,
          /*loop*/0,
          /*rate*/1f)
    }


  }

  /**
   * Reloads the layout animation, rebinds all items and schedules the animation for the next
   * layout pass, so each new shop list animates in.
   */
  private fun runListAnimation() {
    val controller = AnimationUtils.loadLayoutAnimation(this.requireView().findViewById<RecyclerView>(R.id.rv_shops).context,
        com.talveren.app.R.anim.layout_item_animation)
    layoutView.findViewById<RecyclerView>(R.id.rv_shops).layoutAnimation = controller
    layoutView.findViewById<RecyclerView>(R.id.rv_shops).adapter?.notifyDataSetChanged()
    layoutView.findViewById<RecyclerView>(R.id.rv_shops).scheduleLayoutAnimation()
  }

  /**
   * The when has only an else branch, so every state goes through the same steps: the spinner
   * follows isLoading, and an error swaps the list for the no-internet view.
   */
  private fun render(uiState: ShopScreenState) = when {


    else -> {
      if (uiState.isLoading) {
        this.requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
      } else if (!uiState.isLoading) {
        this.requireView().findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
      }

      if (uiState.isError) {
        layoutView.findViewById<RecyclerView>(R.id.rv_shops).visibility = View.GONE
        layoutView.findViewById<LinearLayout>(R.id.no_internet).visibility = View.VISIBLE
        val loadingView = this.requireView().findViewById<ImageView>(R.id.iv_loading_status)
        loadingView.loadResourceImage(R.drawable.talveren_no_internet)
      } else if (!uiState.isError) {
        layoutView.findViewById<RecyclerView>(R.id.rv_shops).visibility = View.VISIBLE
        layoutView.findViewById<LinearLayout>(R.id.no_internet).visibility = View.GONE
      }

      // A selected shop is read through getContentIfNotHandled; when that yields null, nothing is
      // opened.
      val shopEvent = uiState.event?.getContentIfNotHandled()
      shopEvent?.let {
        if (soundId != null)
          playSound(soundId!!)

        // More than one item opens the items list with the whole shop; one or zero items open a
        // course for COURSE shops, or item detail otherwise. Null items open nothing.
        it.items?.let {
          if (it.size > 1) {
            val extras = arrayOf("shop" to shopEvent)
            IntentHelper.startActivity(requireActivity(), ShopItemsActivity::class.java, extras = extras)
          } else {

            if (shopEvent.shopType == ShopItemType.COURSE)
              // LiveData delivers the current user to a new observer, which then removes itself, so
              // a later emission opens no course again. The user is null if fetching it failed.
              viewModel.userLiveData.observe(this, object : Observer<User?> {
                override fun onChanged(user: User?) {
                  viewModel.userLiveData.removeObserver(this)
                  openCourse(shopEvent, user)
                }
              })

            else {
              // An empty item list passes a null shop_id.
              val shopItem = shopEvent.items?.firstOrNull()
              val extras = arrayOf("shop_id" to shopItem?.id)
              IntentHelper.startActivity(requireActivity(), ShopItemDetailActivity::class.java, extras = extras)
            }

          }

        }

      }
    }
  }

  /**
   * A null user, for example after a failed user fetch, sends null source and target languages.
   */
  private fun openCourse(shop: ShopPresentation, user: User?) {
    val courseId = shop.id

    val extras = arrayOf("source_language" to user?.currentSourceLanguage,
        "target_language" to user?.currentTargetLanguage,
        "intent_course_id" to courseId,
        "parent_screen" to Screen.DASHBOARD)
    IntentHelper.startActivity(requireActivity(), PaidCourseActivity::class.java, extras = extras)
  }

  /**
   * The completion listener is attached after load is called; a non-zero status shows an error
   * toast and leaves soundLoaded false.
   */
  private fun loadSound() {
    soundPool = MediaDateUtils.createSoundPool()
    soundId = soundPool?.load(context, R.raw.item_open, 1)
    soundPool?.setOnLoadCompleteListener { _, _, status ->
      if (status == 0) {
        soundLoaded = true
        Timber.d("Song Loaded")
      } else {
        Timber.d("Song Error Loading")
        Toast.makeText(context, "Error Loading", Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * Each fetch resets the UI state to a fresh loading state, so the three calls run in sequence
   * and the last one sets the state.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    layoutView = inflater.inflate(R.layout.fragment_shop, container, false)

    viewModel.fetchOffers()

    viewModel.fetchShops()
    viewModel.fetchUser()


    return layoutView
  }

  /**
   * Releases the sound pool and stops the timer so neither outlives the fragment.
   */
  override fun onDestroy() {
    soundPool?.release()
    countDownTimer?.cancel()
    super.onDestroy()
  }

  /**
   * Unregistering here means selections are handled only while resumed; the timer is dropped but
   * the stored expiry is kept for onResume.
   */
  override fun onPause() {
    EventBus.getDefault().unregister(this)
    super.onPause()

    if (countDownTimer != null)
      countDownTimer!!.cancel()

    countDownTimer = null
  }

  /**
   * Offers are refetched, but the countdown restarts at once from the stored expiry instead of
   * waiting for the fresh offers.
   */
  override fun onResume() {
    super.onResume()
    EventBus.getDefault().register(this)

    viewModel.fetchOffers()

    if (dummyPlaceholder != null) {
      layoutView.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.VISIBLE
      layoutView.findViewById<FrameLayout>(R.id.fl_timer).visibility = View.VISIBLE
      startCountdown(dummyPlaceholder!!)

    } else {
      layoutView.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
      layoutView.findViewById<FrameLayout>(R.id.fl_timer).visibility = View.GONE

      if (countDownTimer != null)
        countDownTimer!!.cancel()
    }

  }

  /**
   * Runs after onCreateView, so requireView inside initViews has a view to return.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    loadSound()

    initViews()
  }

  /**
   * Delivered on the main thread; a shop without a name is not tracked but is still selected.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun shopItemSelected(event: ShopItemSelectedEvent2) {
    Timber.d("Shop Item Selected${event.shop}")

    event.shop.name?.let {
      trackShopCategory(it)
    }

    viewModel.selectShop(event.shop)
  }
}
