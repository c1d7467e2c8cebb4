// Stand-in for material-calendarview's MaterialCalendarView (com.prolificinteractive:
// material-calendarview; the served 1.4.3 needs the old support library): a month grid - a title
// bar with the month, the weekday initials and one cell per day - for the month of the minimum
// date (else the current month). Days outside the minimum..maximum range are shown greyed when
// setShowOtherDates includes SHOW_OUT_OF_RANGE, else left blank. Every decorator whose
// shouldDecorate accepts a day sets spans on its number and a background on its cell.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    public static final int SHOW_NONE = 0;
    public static final int SHOW_OUT_OF_RANGE = 2;

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private boolean topbarVisible = true;
    private int showOtherDates = SHOW_NONE;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        render();
    }

    public boolean getTopbarVisible() {
        return topbarVisible;
    }

    public void setTopbarVisible(boolean visible) {
        topbarVisible = visible;
        render();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay minimum = minimumDate;
        private CalendarDay maximum = maximumDate;

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimum = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximum = day;
            return this;
        }

        public void commit() {
            minimumDate = minimum;
            maximumDate = maximum;
            render();
        }
    }

    /**
     * Only this one month is drawn, and the title bar has no previous or next arrows and the grid
     * cannot be swiped, unlike the library, whose pager lets the user move between months.
     */
    private void render() {
        removeAllViews();
        Calendar month = (minimumDate != null ? minimumDate : CalendarDay.today()).getCalendar();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (topbarVisible) {
            TextView title = cell(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
            title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(title);
        }
        LinearLayout week = row();
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            String name = weekdays[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1];
            week.addView(cell(name.isEmpty() ? "" : name.substring(0, 1)));
        }
        addView(week);
        int lead = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        week = row();
        for (int i = 0; i < lead; i++) week.addView(cell(""));
        for (int d = 1; d <= days; d++) {
            week.addView(dayCell(CalendarDay.from(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d)));
            if ((lead + d) % 7 == 0) {
                addView(week);
                week = row();
            }
        }
        if ((lead + days) % 7 != 0) {
            while (week.getChildCount() < 7) week.addView(cell(""));
            addView(week);
        }
    }

    /**
     * No click handling is set on the cell, so tapping a day selects nothing, unlike the library,
     * where tapping an enabled day selects it and tells the date-selected listener.
     */
    private TextView dayCell(CalendarDay day) {
        boolean inRange = (minimumDate == null || !day.isBefore(minimumDate))
                && (maximumDate == null || !day.isAfter(maximumDate));
        if (!inRange && (showOtherDates & SHOW_OUT_OF_RANGE) == 0) return cell("");
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) decorator.decorate(facade);
        }
        SpannableString number = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.spans) {
            number.setSpan(span, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView cell = cell(number);
        if (facade.backgroundDrawable != null) {
            cell.setBackground(facade.backgroundDrawable.getConstantState() != null
                    ? facade.backgroundDrawable.getConstantState().newDrawable() : facade.backgroundDrawable);
        }
        cell.setEnabled(inRange);
        if (!inRange) cell.setAlpha(0.4f);
        return cell;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }
}
