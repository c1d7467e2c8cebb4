/*
 * Shows one banner: loads its image and, when the item has an expiry time, shows a row with an
 * hours, minutes and seconds countdown that hides itself at zero. newInstance puts the item into
 * the arguments, and onCreateView reads it and wires a click that posts it to EventBus.
 * startCountdown, onPause, onResume and onDestroyView all cancel or replace countDownTimer, so
 * only one timer drives the text views at a time.
 */
package banner

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import app.events.HandleOfferDeepLink
import com.talveren.app.R
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.loadPostImage
import com.talveren.app.presentation.model.BannerItem
import kotlinx.android.synthetic.main.fragment_caraousel.view.*
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.util.Calendar
import java.util.concurrent.TimeUnit

class BannerFragment : BaseFragment() {
    companion object Factory {
        /**
         * Stores the item in the arguments bundle under "banner_item", the same key onCreateView
         * reads back.
         */
        fun newInstance(item: BannerItem) = BannerFragment().apply {
            val args = bundleOf("banner_item" to item)
            this.arguments = args
        }
    }

    private var item: BannerItem? = null
    private var bannerImage: ImageView? = null
    lateinit var layoutView: View
    private var expiryTime: Long? = null
    private var countDownTimer: CountDownTimer? = null

    // Counts down to endTime (epoch millis), showing the remaining hours, minutes and seconds.
    private fun startCountdown(endTime:Long) {
        // The old timer is cancelled first because onCreateView and then onResume each call this
        // method; without this, two timers would write to the same views.
        countDownTimer?.let { countDownTimer?.cancel() }
        val now = Calendar.getInstance().timeInMillis
        // An endTime already in the past gives a zero or negative duration, and CountDownTimer
        // then calls onFinish at once, which hides the row.
        val millisInFuture = endTime - now
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                Timber.d("millisUntilFinished : $millisUntilFinished")
                // Each unit is what remains after the larger unit: for 3,723,000 ms, hours is 1,
                // minutes is 62 minus 60, so 2, and seconds is 3,723 minus 3,720, so 3, shown as
                // 01, 02, 03; hours are not wrapped at 24.
                val hours: String = String.format(
                    "%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                )
                val minutes: String = String.format(
                    "%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                    )
                )
                val seconds: String = String.format(
                    "%02d",
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                    )
                )

                layoutView.textView7.text = "$hours\nHour"
                layoutView.textView11.text = "$minutes\nMin "
                layoutView.textView4.text = "$seconds\nSec "
            }

            override fun onFinish() {
                // Setting the field to null records that no timer is running, so later cancel
                // checks do nothing.
                countDownTimer = null
                layoutView.linearLayout2.visibility = View.GONE
            }
        }.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        layoutView = inflater.inflate(R.layout.fragment_caraousel, container, false)
        bannerImage = layoutView.findViewById<View>(R.id.imageViewCarousel) as ImageView
        arguments?.let {
            item = it.getParcelable("banner_item")
        }
        if (Build.VERSION.SDK_INT > 21) {
            bannerImage?.elevation = 12f
        }
        item?.let {
            Timber.d("Item Banner $it")
            it.imageUrl?.let {

                bannerImage?.loadPostImage(it)
            }
            if (item?.expiryTime != null) {
                expiryTime = item?.expiryTime!!
                layoutView.linearLayout2.visibility = View.VISIBLE
                startCountdown(expiryTime!!)
            }
            else {
                // Without an expiry time the countdown row stays hidden and no timer starts.
                layoutView.linearLayout2.visibility = View.GONE
            }
        }
        bannerImage?.setOnClickListener {
            Timber.d("Offer deepLink $item")
            item?.let {
                // The event carries the item, its coins value as an Int (0 when absent) and its
                // expiry time, which is null for banners without a countdown.
                val itemType = it.coins
                val isEvent = it.expiryTime
                val obj = HandleOfferDeepLink(it, itemType?.toInt() ?: 0, isEvent)
                EventBus.getDefault().post(obj)
            }

        }
        return layoutView
    }
    override fun onPause() {
        super.onPause()
        // Stopping the timer on pause means that onResume starts a new one from the current clock
        // instead of continuing the old one.
        countDownTimer?.let {
            countDownTimer?.cancel()
        }
        countDownTimer = null
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The timer's callbacks write into layoutView, so the timer is stopped together with the
        // view.
        countDownTimer?.cancel()
        countDownTimer = null
    }
    override fun onResume() {
        super.onResume()
        item?.let {
            it.imageUrl?.let {

                bannerImage?.loadPostImage(it)
            }
            if (item?.expiryTime != null) {
                item?.expiryTime?.let {
                    layoutView.linearLayout2.visibility = View.VISIBLE
                    startCountdown(it)
                }
            }
            else {
                layoutView.linearLayout2.visibility = View.GONE
                countDownTimer?.let {
                    countDownTimer?.cancel()
                }
                countDownTimer = null
            }
        }
    }
}
