/*
 * Shows a list of courses in a RecyclerView, each row with an image, title, premium badge and
 * price area. bind picks one of three price layouts from the course's shopItem: a free label when
 * there is none, a single price when there is no discount, and otherwise the full amount beside a
 * discounted one. INR amounts are formatted through the shop_price string, and COINS amounts show
 * a coin drawable. Clicks are posted to the default EventBus, as CourseClickEvent without a shop
 * item and CoursePaidEvent with one. Assigning courses replaces the whole list and refreshes every
 * row.
 */
package app.veltavex

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.events.CourseClickEvent
import app.events.CoursePaidEvent
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.CourseType
import com.talveren.app.presentation.common.loadImage
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class VeltaVexAdapter @Inject constructor() :
    RecyclerView.Adapter<VeltaVexAdapter.CourseViewHolder>() {

    /**
     * Looks up all its views once when the holder is created, and bind reuses them for each course
     * the row shows.
     */
    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set at the start of bind. Reading it on a holder that was never bound throws
         * UninitializedPropertyAccessException.
         */
        lateinit var course: Course
        private val courseImage: CircleImageView = itemView.findViewById(ViewIds.imageCourse)
        private val courseText: AppCompatTextView = itemView.findViewById(ViewIds.textCourse)
        private val discountedPriceText: AppCompatTextView = itemView.findViewById(ViewIds.txvDiscounted)
        private val originalPriceText: AppCompatTextView = itemView.findViewById(ViewIds.txvPriceWithoutDiscount)
        private val priceText: AppCompatTextView = itemView.findViewById(ViewIds.txvPrice)
        private val strikeImage: ImageView = itemView.findViewById(ViewIds.imgStrike)
        private val premiumBadge = itemView.findViewById<ImageView>(ViewIds.imgPremium)

        fun bind(course: Course) {
            this.course = course

            if (course.type == CourseType.PREMIUM) {
                premiumBadge.visibility = View.VISIBLE
            } else {
                premiumBadge.visibility = View.GONE
            }

            courseText.text = course.displayText

            course.image?.let {
                courseImage.loadImage(it)
            }
            when {
                // Inside this branch course.shopItem is smart-cast to non-null, which is why the
                // code below reads its fields without safe calls.
                course.shopItem != null -> {
                    // A null or empty discount string selects the single-price layout, where only
                    // originalPriceText is visible.
                    if (this.course.shopItem?.discount.isNullOrEmpty()) {
                        discountedPriceText.visibility = View.GONE
                        priceText.visibility = View.GONE
                        originalPriceText.visibility = View.VISIBLE
                        strikeImage.visibility = View.GONE
                        // INR clears any drawable and formats the amount with shop_price. COINS
                        // puts the coin icon on the left and shows the bare amount.
                        when (course.shopItem.currency) {
                            "INR" -> {
                                originalPriceText.setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    0,
                                    0
                                )
                                originalPriceText.text =
                                    itemView.context.resources.getString(
                                        R.string.shop_price,
                                        course.shopItem.amount.toString()
                                    )
                            }
                            "COINS" -> {
                                originalPriceText.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_coin_full,
                                    0,
                                    0,
                                    0
                                )
                                originalPriceText.text = course.shopItem.amount.toString()
                            }
                        }
                        // The colour is set here because the free branch below gives this same
                        // view a different colour.
                        originalPriceText.textSize = 18f
                        originalPriceText.setTextColor(
                            ContextCompat.getColor(
                                priceText.context,
                                R.color.colorPrimaryDark
                            )
                        )

                        // Clears only the strike-through bit and keeps the other paint flags.
                        originalPriceText.paintFlags =
                            originalPriceText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    } else {
                        // priceText holds the undiscounted amount and discountedPriceText the
                        // reduced one, with strikeImage shown alongside them.
                        priceText.text =
                            itemView.context.getString(R.string.shop_price, course.shopItem.amount.toString())
                        priceText.setTextColor(
                            ContextCompat.getColor(
                                priceText.context,
                                R.color.colorgrayprice
                            )
                        )
                        originalPriceText.visibility = View.GONE
                        priceText.visibility = View.VISIBLE
                        strikeImage.visibility = View.VISIBLE
                        discountedPriceText.visibility = View.VISIBLE
                        if (this.course.shopItem?.amount != -1) {
                            // The discount is taken as a percentage of amount, and multiplying
                            // before the integer division keeps precision. For example, amount 499
                            // with discount "20" gives 499 - 9980 / 100 = 499 - 99 = 400.
                            val discountedPrice =
                                course.shopItem.amount - (course.shopItem.amount * (course.shopItem.discount?.toInt()
                                    ?: 0) / 100)
                            when (course.shopItem.currency) {
                                "INR" -> {
                                    priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    discountedPriceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    discountedPriceText.text =
                                        itemView.context.resources.getString(
                                            R.string.shop_price,
                                            discountedPrice.toString()
                                        )
                                    priceText.text = itemView.context.resources.getString(
                                        R.string.shop_price,
                                        course.shopItem.amount.toString()
                                    )
                                }
                                "COINS" -> {
                                    discountedPriceText.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_coin_full,
                                        0,
                                        0,
                                        0
                                    )
                                    discountedPriceText.text = discountedPrice.toString()
                                    priceText.setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_coin_full,
                                        0,
                                        0,
                                        0
                                    )
                                    priceText.text = course.shopItem.amount.toString()
                                }
                            }
                        }
                    }
                }
                else -> {
                    // No shop item: only originalPriceText is shown, holding the free label in the
                    // greenLight colour.
                    discountedPriceText.visibility = View.GONE
                    priceText.visibility = View.GONE
                    originalPriceText.visibility = View.VISIBLE
                    strikeImage.visibility = View.GONE
                    originalPriceText.text = itemView.context.getString(R.string.free)
                    originalPriceText.setTextColor(
                        ContextCompat.getColor(
                            priceText.context,
                            R.color.greenLight
                        )
                    )
                }
            }
            // The handler is set again on every bind and captures this bind's course, so a reused
            // row posts the event for the course it currently shows.
            itemView.onClick {
                if (course.shopItem == null) {
                    EventBus.getDefault().post(CourseClickEvent(course))
                } else {
                    EventBus.getDefault().post(CoursePaidEvent(course))
                }
            }
        }
    }

    /**
     * Replacing the list calls notifyDataSetChanged, which rebinds every visible row with no
     * per-item diff.
     */
    var courses: List<Course> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) =
        holder.bind(courses[position])

    /**
     * The ViewGroup argument is passed so the row gets its layout params. attachToRoot is false
     * because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(holder: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(
            LayoutInflater.from(holder.context).inflate(R.layout.item_paid_courses, holder, false)
        )

    override fun getItemCount(): Int = courses.size
}
