/*
 * Calendar decorator that styles every day in a given set: the calendar calls shouldDecorate for
 * each day and applies decorate to the matches, adding a text color and a background when they are
 * given.
 */
package ui.dailyreward

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.HashSet

class HighlightDayDecorator(
    private var activity: Activity,
    private var dates: HashSet<CalendarDay>,
    private var drawable: Drawable?,
    private var color: Int?
) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Matching uses CalendarDay equality, so a day is styled only when the set holds the same
        // year, month and day.
        return dates.contains(day)
    }

    /**
     * Each style is skipped when null, so one can be used without the other.
     */
    override fun decorate(view: DayViewFacade) {
        color?.let {
            view.addSpan(ForegroundColorSpan(it))
        }

        drawable?.let {
            view.setBackgroundDrawable(it)
        }
    }
}
