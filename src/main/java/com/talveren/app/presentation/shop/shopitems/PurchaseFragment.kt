/*
 * Builds the day picker of a session purchase from its arguments: the title, the price line and
 * one button per calendar day from startDate through endDate. Each button posts a DateTimeValue
 * with no time and its yyyy-MM-dd date on the default EventBus, for the host activity to pick up.
 * sessionPrice and DATE_FORMAT live in the companion, so TimeSelectionFragment uses the same price
 * text and date pattern.
 */
package com.talveren.app.presentation.shop.shopitems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.events.DateTimeValue
import com.talveren.app.R
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * First step of booking a session: one button per day from the item's startDate to its endDate
 * (yyyy-MM-dd); the picked day goes to the activity as DateTimeValue.
 */
class PurchaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_purchase, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        view.findViewById<TextView>(R.id.textPurchaseTitle).text = args.getString("displayText")
        view.findViewById<TextView>(R.id.textPurchasePrice).text = sessionPrice(args)
        val days = view.findViewById<LinearLayout>(R.id.layoutDates)
        val format = SimpleDateFormat(DATE_FORMAT, Locale.ROOT)
        // Without startDate the day list stays empty. Without endDate only the start day is shown.
        val first = args.getString("startDate")?.let { format.parse(it) } ?: return
        val last = args.getString("endDate")?.let { format.parse(it) } ?: first
        val day = Calendar.getInstance().apply { time = first }
        // The end day is included. A start two days before the end gives three buttons, because
        // adding to DAY_OF_MONTH carries over month and year ends. An end before the start gives
        // no buttons.
        while (!day.time.after(last)) {
            val date = format.format(day.time)
            days.addView(Button(requireContext()).apply {
                text = date
                // The posted date is the same text the button shows, so both use DATE_FORMAT.
                setOnClickListener { EventBus.getDefault().post(DateTimeValue(null, date)) }
            })
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd"

        /** The price line: free, coins or rupees. */
        fun Fragment.sessionPrice(args: Bundle): String = when {
            // is_free is checked first, so a free item shows the free text whatever its currency
            // or price. Any currency other than COINS falls through to shop_price.
            args.getBoolean("is_free") -> getString(R.string.free)
            args.getString("currency") == "COINS" -> getString(R.string.shop_coins_price, args.getString("price"))
            else -> getString(R.string.shop_price, args.getString("price"))
        }
    }
}
