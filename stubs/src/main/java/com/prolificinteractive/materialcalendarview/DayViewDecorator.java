// Stand-in for material-calendarview's DayViewDecorator (com.prolificinteractive:material-calendarview).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
