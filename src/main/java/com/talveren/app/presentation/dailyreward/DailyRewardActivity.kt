/*
 * Shows a month of daily rewards as a decorated calendar, lets the user claim the current day's
 * reward, and reports each claim to analytics. onCreate asks the view model for rewards and then
 * bindViews attaches observers. Each reward emission redecorates the calendar, sets the claim
 * button's state, and stores the bonus flag, reward types and reward entity that claimReward later
 * reads. The claim result triggers analytics and then a reward dialog chosen by that bonus flag.
 * App bar collapse fades the reward summary and the title, and a CloseDailyRewardEvent, received
 * only between onResume and onPause, refetches the rewards.
 */
package com.talveren.app.presentation.dailyreward

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.AppBarLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.dailyreward.CalenderItemsEntity
import com.talveren.app.domain.entities.dailyreward.ClaimRewardRequestEntity
import com.talveren.app.domain.entities.dailyreward.GetRewardEntity
import com.talveren.app.domain.entities.dailyreward.RewardItemResponseEntity
import com.talveren.app.domain.entities.dailyreward.RewardTypeEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import ui.dailyreward.DailyRewardInfoDialog
import ui.dailyreward.DailyRewardViewModel
import ui.dailyreward.DailyRewardViewState
import ui.dailyreward.HighlightDayDecorator
import ui.dailyreward.RewardDialog
import ui.dailyreward.RewardListDialog
import app.events.CloseDailyRewardEvent
import listeners.FullscreenToggleListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import timber.log.Timber
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import javax.inject.Inject
import kotlin.math.abs

  /**
   * Receives app bar collapse offsets through onOffsetChanged and the fullscreen flag through
   * setAdAllowed.
   */
  class DailyRewardActivity : BaseActivity(), FullscreenToggleListener,
      AppBarLayout.OnOffsetChangedListener {
    /**
     * Recorded from setAdAllowed.
     */
    private var fullscreen = false

    private lateinit var rewardDataLayout: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var appBar: AppBarLayout
    private var toolbar: Toolbar? = null

    /**
     * Each dialog field is built on its first show and shown again on later claims without being
     * rebuilt, so it keeps the reward list it was created with.
     */
    private var specialRewardDialog: RewardListDialog? = null
    private var dailyRewardDialog: RewardDialog? = null
    private var coinsDialog: DailyRewardInfoDialog? = null
    /**
     * Coins from the latest reward emission, or 0 when the entity has none; the info dialog is
     * built with this value.
     */
    private var coins = 0
    private var user: User? = null
    /**
     * bonusDay, rewardEntity and rewardTypes are written by the reward observer and read by
     * claimReward and the claim observer, so a claim uses whatever emission came last.
     */
    private var bonusDay = false
    private var rewardEntity: GetRewardEntity? = null
    private var pendingResumeReset = false

    @Inject
    lateinit var viewModel: DailyRewardViewModel

    /**
     * Collapse fractions run from 0 (expanded) to 1 (fully collapsed); the title needs far more
     * collapse than the reward summary needs to hide.
     */
    private val titleThreshold = 0.8f
    private val rewardDataThreshold = 0.3f
    private val animationDuration = 200
    /**
     * These flags hold the last state faded to, so a fade animation runs only when a threshold is
     * crossed, not on every offset callback.
     */
    private var rewardDataVisible = true
    private var titleShown = false

    private var calendarItems: List<CalenderItemsEntity> = listOf()

    private var rewardTypes: List<RewardTypeEntity> = listOf()

    /**
     * The button is hidden before anything else, so it stays hidden even when no reward entity has
     * arrived yet and no request is sent.
     */
    private fun claimReward() {
      findViewById<VectorCompatButton>(R.id.buttonClaimReward).visibility = View.GONE
      val request = rewardEntity?.let { rewardEntity ->
        ClaimRewardRequestEntity(
            userId = "",
            year = rewardEntity.year,
            month = rewardEntity.month,
            date = rewardEntity.date,
            isBonus = bonusDay,
            rewards = rewardTypes
        )
      }
      request?.let { request ->
        viewModel.claimReward(request)
      }
    }

    /**
     * Runs for claimed calendar items and greys out the button, then shows the already-claimed
     * note.
     */
    private fun disableClaimButton() {
      findViewById<VectorCompatButton>(R.id.buttonClaimReward).isEnabled = false
      findViewById<VectorCompatButton>(R.id.buttonClaimReward).background =
          ContextCompat.getDrawable(
              this,
              R.drawable.disable_button_background
          )
      findViewById<VectorCompatButton>(R.id.buttonClaimReward).setTextColor(
          ContextCompat.getColor(
              this,
              R.color.textSlate
          )
      )
      findViewById<TextView>(R.id.textClaimedNote).visibility = View.VISIBLE
    }

    /**
     * Wraps one day in a set for a HighlightDayDecorator; createFutureDays and createCurrentDays
     * build the same single-day set and differ only in which decorations use them.
     */
    private fun createClaimedDays(
        cal1: Calendar,
        day: Int,
        month: Int,
        year: Int
    ): HashSet<CalendarDay> {
      val daysToHighlight = HashSet<CalendarDay>()
      val claimed = CalendarDay.from(year, month, day)
      daysToHighlight.add(claimed)
      cal1.add(Calendar.DAY_OF_MONTH, 0)
      return daysToHighlight
    }

    private fun createFutureDays(
        cal1: Calendar,
        day: Int,
        month: Int,
        year: Int
    ): HashSet<CalendarDay> {
      val daysToHighlight = HashSet<CalendarDay>()
      val future = CalendarDay.from(year, month, day)
      daysToHighlight.add(future)
      cal1.add(Calendar.DAY_OF_MONTH, 0)
      return daysToHighlight
    }

    private fun createCurrentDays(
        cal1: Calendar,
        day: Int,
        month: Int,
        year: Int
    ): HashSet<CalendarDay> {
      val daysToHighlight = HashSet<CalendarDay>()
      val current = CalendarDay.from(year, month, day)
      daysToHighlight.add(current)
      cal1.add(Calendar.DAY_OF_MONTH, 0)
      return daysToHighlight
    }

    /**
     * Fades the reward summary out once the bar is at least 30% collapsed and back in below that;
     * with a scroll range of 300 and an offset of -120 the fraction is 0.4, so it fades out.
     */
    private fun updateRewardDataVisibility(percentage: Float) {
      val shouldBeVisible = percentage >= rewardDataThreshold
      if (shouldBeVisible) {
        if (rewardDataVisible) {
          animateFade(rewardDataLayout, animationDuration, View.INVISIBLE)
          rewardDataVisible = false
        }
      } else if (!rewardDataVisible) {
        animateFade(rewardDataLayout, animationDuration, View.VISIBLE)
        rewardDataVisible = true
      }
    }

    /**
     * The title fades in at 80% collapse and out below it; with a range of 300, an offset of -240
     * gives 0.8 and shows it, while -210 gives 0.7 and hides it.
     */
    private fun updateTitleVisibility(percentage: Float) {
      val shouldBeVisible = percentage >= titleThreshold
      if (shouldBeVisible) {
        if (!titleShown) {
          animateFade(titleView, animationDuration, View.VISIBLE)
          titleShown = true
        }
      } else {
        if (titleShown) {
          animateFade(titleView, animationDuration, View.INVISIBLE)
          titleShown = false
        }
      }
    }

    /**
     * Must run after setContentView, since it assigns the lateinit views that onCreate uses right
     * after it returns.
     */
    private fun bindViews() {
      findViewById<ImageView>(R.id.imageInfo).onClick {
        // The info dialog is built with the coins value at the tap and reused until new reward
        // data arrives.
        if (coinsDialog == null) {
          coinsDialog = DailyRewardInfoDialog(this@DailyRewardActivity, coins)
        }
        coinsDialog?.show()
      }

      // The user is only kept for the lang_pair analytics parameter.
      viewModel.user.observe(this) { user -> this.user = user }

      // Same navigation as onBackPressed: the dashboard is opened and this screen is finished.
      findViewById<ImageView>(R.id.imageBack).onClick {
        startActivity<DashboardActivity>()
        finish()
      }

      // One Calendar is shared by every day helper in the reward observer.
      val cal1: Calendar = Calendar.getInstance()

      toolbar = findViewById(R.id.toolbarDailyReward)
      titleView = findViewById(R.id.txvTitleDailyReward)
      rewardDataLayout = findViewById(R.id.linearRewardData)
      appBar = findViewById(R.id.appBarDailyReward)

      viewModel.viewState.observe(this) { it ->
        it?.let { viewState -> updateLoadingState(viewState) }
      }

      // Each emission rebuilds the calendar range, every decorator and the claim button state from
      // the entity's calendar items.
      viewModel.rewardLiveData.observe(this) { rewards ->
        rewards?.let { rewardEntity ->
          Timber.d("dailyRewrds Data list%s", rewardEntity)
          coins = rewardEntity.coins ?: 0
          // Dropping the dialog makes the next info tap build a new one with the new coins value.
          coinsDialog = null
          // A null calendar keeps the previous items, which then also set the maximum date below.
          rewardEntity.calendar?.let { calendarItems = it }
          findViewById<MaterialCalendarView>(R.id.calendarView).topbarVisible = false
          findViewById<MaterialCalendarView>(R.id.calendarView).setShowOtherDates(2)
          // Selectable dates run from day 1 to the day equal to the item count, so 30 items allow
          // days 1 through 30 of the entity's month.
          findViewById<MaterialCalendarView>(R.id.calendarView).state().edit()
              .setMinimumDate(CalendarDay.from(rewardEntity.year, rewardEntity.month, 1))
              .setMaximumDate(
                  CalendarDay.from(rewardEntity.year, rewardEntity.month, calendarItems.size)
              ).commit()

          findViewById<ImageView>(R.id.imageInfo).visibility = View.VISIBLE

          // Each matching item gets its own one-day decorator. Decorators from the previous
          // emission are removed first, so each new reward emission (for example after
          // CloseDailyRewardEvent) redraws the calendar.
          findViewById<MaterialCalendarView>(R.id.calendarView).removeDecorators()
          // Each item can gain up to three decorators from the three blocks below: one for its
          // unclaimed state, one for being the current day, and one for being claimed.
          for (item in calendarItems) {
            // Before the entity's date only plain unclaimed days are marked; unclaimed bonus days
            // get the gift box only from that date on.
            if (item.day < rewardEntity.date) {
              if (!item.isClaimed && !item.isBonus && !item.isCurrent) {
                val future = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                  createFutureDays(cal1,
                    item.day,
                    it1,
                    it
                  )
                } }
                findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                    HighlightDayDecorator(
                        this, future, ContextCompat.getDrawable(this, R.drawable.ic_reward_not_claim),
                        ContextCompat.getColor(
                            this,
                            R.color.future
                        )
                    )
                )
              }
            } else {
              // From the entity's date onward, unclaimed non-current days are marked as not
              // claimed, with a separate gift-box case for bonus days.
              if (!item.isClaimed && !item.isBonus && !item.isCurrent) {
                val future = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                  createFutureDays(cal1,
                    item.day, it1,
                    it
                  )
                } }
                findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                    HighlightDayDecorator(
                        this, future, ContextCompat.getDrawable(this, R.drawable.ic_reward_not_claim),
                        ContextCompat.getColor(
                            this,
                            R.color.future
                        )
                    )
                )
              } else if (!item.isClaimed && item.isBonus && !item.isCurrent) {
                // A bonus day that is not yet reached or claimed shows a gift box on a transparent
                // highlight.
                val future = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                  createFutureDays(cal1,
                    item.day, it1,
                    it
                  )
                } }
                findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                    HighlightDayDecorator(
                        this, future, ContextCompat.getDrawable(this, R.drawable.ic_gift_box),
                        ContextCompat.getColor(
                            this,
                            R.color.transparent
                        )
                    )
                )
              }
            }

            // An unclaimed current day enables the claim button. A bonus day gets the gift box and
            // a plain day gets the today icon.
            if (item.isCurrent && item.isBonus && !item.isClaimed) {
              val current = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                createCurrentDays(cal1,
                  item.day,
                  it1,
                  it
                )
              } }
              findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                  HighlightDayDecorator(
                      this, current, ContextCompat.getDrawable(this, R.drawable.ic_gift_box),
                      ContextCompat.getColor(
                          this,
                          R.color.transparent
                      )
                  )
              )
              // The button's state after the loop comes from the last item, in list order, that
              // enables or disables it.
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).visibility = View.VISIBLE
              findViewById<TextView>(R.id.textClaimedNote).visibility = View.GONE
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).isEnabled = true
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).background =
                  ContextCompat.getDrawable(
                      this,
                      R.drawable.green_button_background
                  )
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).setTextColor(
                  Color.WHITE
              )
            } else if (item.isCurrent && !item.isBonus && !item.isClaimed) {
              val current = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                createCurrentDays(cal1,
                  item.day,
                  it1,
                  it
                )
              } }
              findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                  HighlightDayDecorator(
                      this, current, ContextCompat.getDrawable(this, R.drawable.ic_today),
                      ContextCompat.getColor(
                          this,
                          R.color.white
                      )
                  )
              )
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).visibility = View.VISIBLE
              findViewById<TextView>(R.id.textClaimedNote).visibility = View.GONE
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).isEnabled = true
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).background =
                  ContextCompat.getDrawable(
                      this,
                      R.drawable.green_button_background
                  )
              findViewById<VectorCompatButton>(R.id.buttonClaimReward).setTextColor(
                  Color.WHITE
              )
            }

            // Reduces to claimed and bonus, whether current or not.
            if (item.isClaimed && item.isBonus && !item.isCurrent || item.isClaimed && item.isBonus
                && item.isCurrent
            ) {
              val claimed = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                createClaimedDays(cal1,
                  item.day, it1,
                  it
                )
              } }
              findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                  HighlightDayDecorator(
                      this, claimed, ContextCompat.getDrawable(this, R.drawable.ic_claimed_tick),
                      ContextCompat.getColor(
                          this,
                          R.color.transparent
                      )
                  )
              )
              // Any claimed item disables the button, including past days, unless a later item in
              // the list re-enables it.
              disableClaimButton()
            } else if (item.isClaimed && item.isCurrent && !item.isBonus || item.isClaimed) {
              val claimed = rewardEntity.year.let { rewardEntity.month.let { it1 ->
                createClaimedDays(cal1,
                  item.day, it1,
                  it
                )
              } }
              findViewById<MaterialCalendarView>(R.id.calendarView).addDecorator(
                  HighlightDayDecorator(
                      this, claimed, ContextCompat.getDrawable(this, R.drawable.ic_claimed_tick),
                      ContextCompat.getColor(
                          this,
                          R.color.transparent
                      )
                  )
              )
              disableClaimButton()
            }
            // Only the item whose day equals the entity's date sets bonusDay, and it does so in
            // either branch. A null rewards list keeps the previous rewardTypes.
            if (rewardEntity.date == item.day) {
              if (item.isBonus) {
                bonusDay = item.isBonus
              } else {
                bonusDay = item.isBonus
              }
              item.rewards?.let {
                rewardTypes = it
              }
              Timber.d("Bonus  $bonusDay  RewardList $rewardTypes ")
            }
          }
          // Set on every emission, replacing the earlier listener.
          findViewById<VectorCompatButton>(R.id.buttonClaimReward).setOnClickListener {
            claimReward()
          }
          // Stored after the loop, so claimReward only sees an entity whose calendar has already
          // been processed.
          this.rewardEntity = rewardEntity
        }
      }

      // Nothing happens when the result or its rewards are null. Otherwise bonusDay from the
      // latest reward emission picks both the analytics type and which dialog is shown.
      viewModel.claimLiveData.observe(this) { claimEntity ->
        claimEntity?.rewards?.let {
          if (bonusDay) {
            trackClaimAnalytics("special", rewardTypes, claimEntity.streak?.toString())
            showSpecialRewardDialog(it)
          } else {
            trackClaimAnalytics("daily", rewardTypes, claimEntity.streak?.toString())
            showDailyRewardDialog(it)
          }
        }
      }
    }

    /**
     * Logs two events from one parameter map: claim_button_dailyreward, then coins_awarded, which
     * is the same map with an extra key.
     */
    private fun trackClaimAnalytics(
      type: String,
      rewards: List<RewardTypeEntity>?,
      streak: String?
    ) {
      val params = HashMap<String, Any>()
      // lang_pair is included only once the user observer has delivered a user with a course pair.
      user?.currentCourseLangPair?.let { params["lang_pair"] = it }
      params["type"] = type

      // A COINS entry is put at the front of the summary, while the other types append with a
      // ", " prefix. [COINS 10, BONUS 2] and [BONUS 2, COINS 10] both give "COINS-10, Bonus-2".
      // Entries with a null type are skipped, and any type other than COINS or BONUS is reported
      // as FREE_SESSION.
      val rewardSummary = rewards?.let { list ->
        var summary = ""
        for (reward in list) {
          val rewardType = reward.type ?: continue
          when {
            rewardType.equals("COINS", true) -> {
              // The coins parameter is set only for a COINS entry with a non-null amount; with two
              // COINS entries the later one wins.
              reward.coins?.let { params["coins"] = it.toInt() }
              summary = "COINS-${reward.coins}" + summary
            }

            rewardType.equals("BONUS", true) ->
              summary += ", Bonus-${reward.multiplier}"

            else ->
              summary += ", FREE_SESSION-${reward.value}"
          }
        }
        summary
      } ?: ""

      // A null streak leaves the key out rather than storing null.
      streak?.let { params["streak"] = it }
      params["summary"] = rewardSummary
      analyticsTracker.logEvent("claim_button_dailyreward", params)
      // Added after the first log call, so only coins_awarded carries the event key.
      params["event"] = "daily_reward"
      analyticsTracker.logEvent("coins_awarded", params)
      Timber.d("Analytics Start Claim Reward claim_button_dailyreward coins_awarded $params")
    }

    /**
     * Hiding the layout also hides the claim button, but showing it again does not, so the button
     * comes back only through the reward observer.
     */
    private fun updateLoadingState(state: DailyRewardViewState) {
      if (state.showLoading) {
          findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
      } else if (!state.showLoading) findViewById<ProgressBar>(R.id.progressBar).visibility =
          View.GONE
      if (state.showLayout) {
          findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.VISIBLE
      } else if (!state.showLayout) {
          findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
          findViewById<VectorCompatButton>(R.id.buttonClaimReward).visibility = View.GONE
      }

    }

    /**
     * Touches outside do not dismiss the daily dialog; the special dialog is left with its own
     * default.
     */
    private fun showDailyRewardDialog(rewardsList: List<RewardItemResponseEntity>) {
      if (dailyRewardDialog == null) {
        dailyRewardDialog = RewardDialog(this, rewardsList).apply {
          setCanceledOnTouchOutside(false)
        }
      }
      dailyRewardDialog?.show()
    }

    private fun showSpecialRewardDialog(rewardsList: List<RewardItemResponseEntity>) {
      if (specialRewardDialog == null) {
        specialRewardDialog = RewardListDialog(this, rewardsList)
      }
      specialRewardDialog?.show()
    }

    /**
     * The visibility argument only picks the fade direction and the view's visibility property is
     * never changed. fillAfter keeps the end alpha, so a faded-out view stays in the layout at
     * zero alpha.
     */
    private fun animateFade(
        view: View?,
        duration: Int,
        visibility: Int
    ) {
      val fadeAnimation: Animation =
          if (visibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f)
          } else {
            AlphaAnimation(1f, 0f)
          }
      fadeAnimation.duration = duration.toLong()
      fadeAnimation.fillAfter = true
      view?.startAnimation(fadeAnimation)
    }

    /**
     * Only stores the flag; nothing else here changes.
     */
    override fun setAdAllowed(isFullScreen: Boolean) {
      fullscreen = isFullScreen
    }

    /**
     * With a zero scroll range, 0/0 gives NaN. Both threshold checks then fail, so the summary
     * shows and the title hides.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
      // Fraction of the app bar that is collapsed
      val percentage = appBarLayout?.totalScrollRange?.let {
        abs(verticalOffset).toFloat() / it.toFloat()
      }
      if (percentage != null) {
        updateRewardDataVisibility(percentage)
      }

      if (percentage != null) {
        updateTitleVisibility(percentage)
      }
    }

    /**
     * Delivered on the main thread and only while registered in onResume. Refetching reruns the
     * reward observer, which redraws the whole calendar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchCloseDailyReward(event: CloseDailyRewardEvent) {
      viewModel.refreshRewards()
    }

    /**
     * Back always goes to a new dashboard and finishes this screen, rather than returning to
     * whatever was below it.
     */
    override fun onBackPressed() {
      startActivity<DashboardActivity>()
      finish()
    }

    /**
     * The order matters here: bindViews assigns appBar and titleView, which the listener
     * registration and the initial fade need.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_daily_reward)
      emptyHook()
      viewModel.refreshRewards()
      bindViews()
      // Registered after bindViews, because appBar is a lateinit set there.
      appBar.addOnOffsetChangedListener(this)

      // A zero-duration fade-out runs once at start, before any offset callback, matching
      // titleShown being false.
      animateFade(
          titleView,
          0,
          View.INVISIBLE
      )
    }

    /**
     * Unregistered before super.onPause, so refresh events stop while the screen is not in the
     * foreground.
     */
    override fun onPause() {
      EventBus.getDefault()
          .unregister(this)
      super.onPause()
      Timber.d("onPause Events")
    }

    override fun onResume() {
      super.onResume()
      // Registration is paired with the unregister in onPause, so each resume registers once.
      EventBus.getDefault()
          .register(this)
      Timber.d("onResume Events")
      if (pendingResumeReset) {
        pendingResumeReset = false
      }
    }
  }
