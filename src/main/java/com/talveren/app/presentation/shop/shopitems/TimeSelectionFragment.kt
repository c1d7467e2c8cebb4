package com.talveren.app.presentation.shop.shopitems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.events.BookingSessionData
import com.talveren.app.R
import com.talveren.app.presentation.shop.shopitems.PurchaseFragment.Companion.DATE_FORMAT
import com.talveren.app.presentation.shop.shopitems.PurchaseFragment.Companion.sessionPrice
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Second step of booking a session: one button per hour of the picked day (selectDate) from
 * startHour up to endhour; the picked slot goes to the activity as BookingSessionData, with its
 * start in epoch milliseconds as the session time.
 */
class TimeSelectionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_time_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val date = args.getString("selectDate") ?: return
        view.findViewById<TextView>(R.id.textSelectedDate).text = date
        view.findViewById<TextView>(R.id.textPurchasePrice).text = sessionPrice(args)
        val slots = view.findViewById<LinearLayout>(R.id.layoutTimes)
        val format = SimpleDateFormat("$DATE_FORMAT HH:mm", Locale.ROOT)
        for (hour in args.getInt("startHour") until args.getInt("endhour", 24)) {
            val time = String.format(Locale.ROOT, "%02d:00", hour)
            slots.addView(Button(requireContext()).apply {
                text = time
                setOnClickListener {
                    EventBus.getDefault().post(BookingSessionData(date, time, format.parse("$date $time")?.time))
                }
            })
        }
    }
}
