/*
 * A calendar cell text view that remembers the date it shows and the decorators that style it.
 * bind must come before decorate, because decorate runs the list that bind stored. getDate returns
 * the bound date, or null before any bind.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Day cell of CustomCalendarView: shows the day of the month of the date it is bound to, and lets
 * the calendar's decorators style it.
 */
public class DayView extends TextView {

    private Date date;
    private List<DayDecorator> decorators;

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text is the bare day number, which the calendar's click listener parses back.
     */
    public void bind(Date date, List<DayDecorator> decorators) {
        this.date = date;
        this.decorators = decorators;
        // The day is read in the default time zone; for example, a date on the 7th shows "7".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Runs each decorator of the last bind on this cell; none when the list is null.
     */
    public void decorate() {
        if (decorators != null) {
            for (DayDecorator decorator : decorators) {
                // Decorators run in list order, so a later one can override a style set by an
                // earlier one.
                decorator.decorate(this);
            }
        }
    }

    public Date getDate() {
        return date;
    }
}
