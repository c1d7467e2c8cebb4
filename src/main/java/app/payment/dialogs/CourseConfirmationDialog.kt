/*
 * Shows a cancelable dialog that asks the user to confirm buying a course. onCreate inflates the
 * layout and then calls bindCourseDetails, which fills the image, title, description and price
 * labels from the course's shopItem and attaches the Buy Course listener. bindCourseDetails ends
 * by calling bindLabels, which writes the fixed labels in the course's source language. Pressing
 * Buy Course posts a PaymentStartedEvent carrying the course and the first-time flag, then closes
 * the dialog. The price layout depends on whether shopItem is null, whether it has a discount, and
 * whether the currency is "INR" or "COINS".
 */
package app.payment.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.presentation.common.getLanguageConfiguration
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import de.hdodenhof.circleimageview.CircleImageView
import app.events.PaymentStartedEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor
import listeners.onClick
import com.talveren.app.R.id as ViewIds

/**
 * A custom dialog for confirming course payment
 */
class CourseConfirmationDialog : Dialog {
    /**
     * Read when binding views and sent unchanged in the PaymentStartedEvent; its sourceLanguage
     * also selects the locale for the fixed labels.
     */
    private val course: Course // Course object to be passed
    /**
     * Not used for display; it is only forwarded with the course in PaymentStartedEvent.
     */
    private val isFirstTime: Boolean

    // Constructor to initialize the dialog
    constructor(context: Context, course: Course, isFirstTime: Boolean) : super(context) {
        this.course = course // Course object to be passed
        this.isFirstTime = isFirstTime
    }

    /**
     * Bind data to the views
     */

    private fun bindCourseDetails() {
        // Load the course image if available
        course.image?.let { imageUrl ->
            findViewById<CircleImageView>(ViewIds.imvCourse).loadImage(imageUrl)
        }
        // Set the course title and description
        findViewById<AppCompatTextView>(ViewIds.txvItemText).text = course.shopItem?.itemText
        findViewById<AppCompatTextView>(ViewIds.txvDescription).text = course.shopItem?.description

        // Resolve price logic (handle discounts and currencies)
        val item = course.shopItem
        // A null shopItem is treated as free, and the final else branch shows only the free label.
        if (item != null) {
            val discount = item.discount
            // A null or empty discount means no discount; otherwise the string must parse as an
            // integer percentage at the toInt call below, or that call throws
            // NumberFormatException.
            if (!discount.isNullOrEmpty()) { // If it has a discount
                findViewById<AppCompatTextView>(ViewIds.txvOriginalPrice).apply {
                    // The struck-through label starts out with the full amount in shop_price
                    // format, and the currency branches below may overwrite this text.
                    text = context.getString(
                        R.string.shop_price,
                        item.amount.toString()
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorgrayprice
                        )
                    )
                    // OR adds strike-through while keeping the view's other paint flags.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    visibility = View.VISIBLE
                }
                // In the discounted layout the two price labels take the place of the single plain
                // price label.
                findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).visibility = View.GONE

                // An amount of -1 leaves the prices untouched
                if (item.amount != -1) {
                    // Integer arithmetic: amount 500 with discount "20" gives 500 - 500*20/100 =
                    // 400, and amount 199 with "15" gives 199 - 2985/100 = 199 - 29 = 170, because
                    // the division truncates.
                    val discountedPrice = item.run {
                        amount - (amount * discount.toInt() / 100)
                    }

                    item.run {
                        // Only "INR" and "COINS" are handled; for any other currency the
                        // discounted price is not written and txvPrice keeps the text it already
                        // had.
                        when (currency) {
                            "INR" -> {
                                findViewById<AppCompatTextView>(ViewIds.txvOriginalPrice).apply {
                                    // Clears any compound drawable so no coin icon appears beside
                                    // a rupee price.
                                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                }
                                findViewById<AppCompatTextView>(ViewIds.txvPrice).text =
                                    context.resources.getString(
                                        R.string.shop_price,
                                        discountedPrice.toString()
                                    )
                                // Formats the struck-through amount with the same shop_price
                                // string as the discounted price.
                                findViewById<AppCompatTextView>(ViewIds.txvOriginalPrice).text =
                                    context.resources.getString(
                                        R.string.shop_price,
                                        amount.toString()
                                    )
                            }

                            "COINS" -> {
                                // Coin prices are plain numbers with the coin drawable at the
                                // start, not the shop_price format.
                                findViewById<AppCompatTextView>(ViewIds.txvPrice).run {
                                    text = discountedPrice.toString()
                                    setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_coin_full,
                                        0,
                                        0,
                                        0
                                    )
                                }
                                // Replaces the shop_price text set above with the bare amount so
                                // it matches the coin format.
                                findViewById<AppCompatTextView>(ViewIds.txvOriginalPrice).text =
                                    amount.toString()
                            }
                        }
                    }
                }
            } else {
                // No discount
                findViewById<AppCompatTextView>(ViewIds.txvPrice).visibility = View.GONE
                // Without a discount only txvWithoutDiscounted is shown, and both discount labels
                // are hidden.
                findViewById<AppCompatTextView>(ViewIds.txvOriginalPrice).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).visibility = View.VISIBLE

                // As in the discount branch, an unlisted currency leaves this label's text unset.
                when (item.currency) {
                    "INR" -> {
                        findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                        findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).text =
                            context.resources.getString(
                                R.string.shop_price,
                                item.amount.toString()
                            )
                    }

                    "COINS" -> {
                        findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_coin_full,
                            0,
                            0,
                            0
                        )
                        findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).text =
                            item.amount.toString()
                    }
                }
                // Size, colour and paint flags are set here on every call, whatever the currency.
                findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).textSize = 18f
                findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).setTextColor(
                    ContextCompat.getColor(
                        findViewById<AppCompatTextView>(ViewIds.txvPrice).context,
                        R.color.white
                    )
                )
                findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).run {
                    // AND with the inverted flag clears strike-through and keeps the other flags,
                    // so the plain price is never crossed out.
                    paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                }
            }
        } else {
            // With no shop item, the price labels are hidden and the plain label shows the free
            // string.
            findViewById<AppCompatTextView>(ViewIds.txvPrice).visibility = View.GONE
            findViewById<AppCompatTextView>(ViewIds.txvOriginalPrice).visibility = View.GONE
            findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).text =
                context.getString(R.string.free)
            // Apply the greenLight colour resource to the free label
            findViewById<AppCompatTextView>(ViewIds.txvWithoutDiscounted).textColor =
                ContextCompat.getColor(context, R.color.greenLight)
        }


        // Set "Buy Course" button click listener
        findViewById<VectorCompatButton>(ViewIds.btnBuyCourse).onClick {
            // Subscribers on the default EventBus receive the course and the first-time flag, and
            // the dialog closes right after the post.
            EventBus.getDefault().post(PaymentStartedEvent(course, isFirstTime))
            dismiss()
        }

        // Runs after the listener is attached and sets the button's localized text, replacing any
        // text the layout gave it.
        bindLabels()
    }

    //Bind localized labels to the dialog views.

    private fun bindLabels() {
        // Builds a context whose resources follow the configuration returned for the course's
        // source language. The labels below therefore use that language, while the price strings
        // above use the dialog's own context. A null sourceLanguage is passed as an empty string.
        val ctx = context.createConfigurationContext(
            context.getLanguageConfiguration(
                course.sourceLanguage ?: ""
            )
        )
        findViewById<AppCompatTextView>(ViewIds.txvNoAds).text = ctx.getString(R.string.no_advertisements)
        findViewById<AppCompatTextView>(ViewIds.txvExclusive).text =
            ctx.getString(R.string.exclusive_content)
        findViewById<AppCompatTextView>(ViewIds.txvPremiumChat).text =
            ctx.getString(R.string.premium_chat_support)
        findViewById<VectorCompatButton>(ViewIds.btnBuyCourse).text = ctx.getString(R.string.buy_course)
    }

    /**
     * Setup the content view and bind data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindCourseDetails, because its findViewById lookups only
        // find views once the layout is inflated.
        setContentView(R.layout.layout_course_payment_confirmation) // Set the layout for the dialog
        // If the dialog has no window, the background and size are left unchanged.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // Set the background color for the dialog
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, // Set the width to match the parent
                WindowManager.LayoutParams.WRAP_CONTENT // Set the height to wrap the content
            )
        }
        setCancelable(true) // Set the dialog to be cancelable
        bindCourseDetails() // Populate all course details into the views
    }
}
