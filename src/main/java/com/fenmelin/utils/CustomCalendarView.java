/*
 * Draws a month as a grid of up to 42 day cells in six week rows, with a title, a weekday header
 * and arrows to step months. Days outside the month get disabled colours, today is painted red,
 * and days flagged complete in the user's history snapshot are painted blue. refreshCalendar
 * stores the month's Calendar and locale, then fills the title, the header and the cells in that
 * order, since each step reads them. Cells are found by tag strings made of a prefix plus a
 * 1-based index, so the inflated layout must use those tags. Day taps and month steps go to an
 * optional CalendarListener.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.component.DateFormatConversion;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {

    /**
     * Month offset from the current month; the arrows move it, so -1 shows last month.
     */
    private int currentMonthIndex = 0;
    /**
     * Only SUNDAY is treated as Sunday-first; any other value lays the grid out Monday-first.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;
    private Context mContext;
    private Calendar currentCalendar;
    private View view;
    private ImageView previousMonthButton;
    private ImageView nextMonthButton;
    /**
     * Tag prefixes: a full tag is the prefix plus an index, 1 to 7 for header columns and 1 to 42
     * for day cells.
     */
    private static final String DAY_OF_WEEK = "dayOfWeek";
    private static final String DAY_OF_MONTH_CONTAINER = "dayOfMonthContainer";
    private static final String DAY_OF_MONTH_TEXT = "dayOfMonthText";
    private int calendarBackgroundColor;
    private int calendarTitleBackgroundColor;
    private int calendarTitleTextColor;
    private int weekLayoutBackgroundColor;
    private int dayOfWeekTextColor;
    private int dayOfMonthTextColor;
    private int disabledDayBackgroundColor;
    private int disabledDayTextColor;
    private int selectedDayBackground;
    private int selectedDayTextColor;
    private int currentDayOfMonth;
    private Typeface customTypeface ;
    /**
     * Null by default; passed to every DayView on each refresh.
     */
    private List<DayDecorator> decorators = null;
    /**
     * When false, cells for days of the neighbouring months are hidden entirely.
     */
    private boolean isOverflowDateVisible=true;
    /**
     * The previously selected date, whose cell styling is cleared when the next date is marked.
     */
    private Date lastSelectedDay;
    /**
     * Reassigned from the configuration locale on each refresh and used for month and weekday
     * names.
     */
    private Locale locale;
    private CalendarListener calendarListener;
    /**
     * Taken once in the constructor, so a later reassignment of the BaseActivity field is not seen
     * here.
     */
    private DataSnapshot userDataSnapShot;
    /**
     * Shared scratch reference, reused by the cell loop and the last-row check.
     */
    private DayView dayView;
    /**
     * ClickListener for each day of the calendar
     */
    private View.OnClickListener onDayOfMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup clickedView = (ViewGroup) view;
            String viewTag = (String) clickedView.getTag();
            // Container tags are "dayOfMonthContainer" plus an index, and that prefix is 19
            // characters long, so "dayOfMonthContainer12" yields "12" and the text view tagged
            // "dayOfMonthText12" is looked up.
            viewTag = viewTag.substring(19, viewTag.length());

            TextView dayOfMonthText = (TextView) view.findViewWithTag(DAY_OF_MONTH_TEXT + viewTag);
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.setFirstDayOfWeek(getFirstDayOfWeek());

            // Only cells of the displayed month get this listener, so the cell's number is a valid
            // day of currentCalendar's month.
            selectedCalendar.setTime(currentCalendar.getTime());
            int dayOfMonth = Integer.valueOf(dayOfMonthText.getText().toString());
            selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Re-applies today's highlight when the displayed calendar falls on today; the tapped
            // cell gets no selected styling here, and callers can use markDayAsSelectedDay for
            // that.
            markDayAsCurrentDay(currentCalendar);
            if (calendarListener != null)
                calendarListener.onDateSelected(selectedCalendar.getTime());
        }
    };

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Captured before the edit-mode return, so even the layout preview holds the snapshot
        // reference.
        userDataSnapShot = BaseActivity.userDataSnapShot;
        //don't perform any further operation if we're in the IDE's layout mode
        if (isInEditMode())
            return;

        getAttributes(context, attrs);
        initializeCalendar();
    }

    /**
     * Colours come from constants and color resources; the AttributeSet is not read.
     */
    private void getAttributes(Context context, AttributeSet attrs) {

        calendarBackgroundColor = Color.WHITE;
        calendarTitleBackgroundColor = Color.WHITE;
        calendarTitleTextColor = Color.BLACK;
        weekLayoutBackgroundColor = Color.WHITE;
        dayOfWeekTextColor = Color.BLACK;
        dayOfMonthTextColor = Color.BLACK;
        disabledDayBackgroundColor = getResources().getColor(R.color.day_disabled_background_color);
        disabledDayTextColor = getResources().getColor(R.color.day_disabled_text_color);
        selectedDayBackground = getResources().getColor(R.color.selected_day_background);
        selectedDayTextColor = Color.WHITE;
        currentDayOfMonth = getResources().getColor(R.color.current_day_of_month);
    }

    private void initializeCalendar() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        view = layoutInflater.inflate(R.layout.custom_calendar_layout, this, true);
        previousMonthButton = (ImageView) view.findViewById(R.id.leftButton);
        nextMonthButton = (ImageView) view.findViewById(R.id.rightButton);
        previousMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new month is rebuilt from the current date plus the offset, not from the
                // previous calendar. Calendar.add clamps the day, so on the 31st a step of -1 into
                // a 30-day month lands on the 30th.
                currentMonthIndex--;
                currentCalendar = Calendar.getInstance(Locale.getDefault());
                currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                refreshCalendar(currentCalendar);
                if (calendarListener != null)
                    calendarListener.onMonthChanged(currentCalendar.getTime());
            }
        });

        nextMonthButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMonthIndex++;
                currentCalendar = Calendar.getInstance(Locale.getDefault());
                currentCalendar.add(Calendar.MONTH, currentMonthIndex);
                refreshCalendar(currentCalendar);
                if (calendarListener != null)
                    calendarListener.onMonthChanged(currentCalendar.getTime());
            }
        });

        //initialize with the current date
        Calendar currentCalendar = Calendar.getInstance(mContext.getResources().getConfiguration().locale);
        // The first day must be set before refreshCalendar, which copies it onto the calendar. The
        // local currentCalendar above shadows the field until refreshCalendar assigns it.
        setFirstDayOfWeek(Calendar.SUNDAY);
        refreshCalendar(currentCalendar);

    }

    private void initializeTitleLayout() {
        view.findViewById(R.id.titleLayout).setBackgroundColor(calendarTitleBackgroundColor);
        String monthTitle = new DateFormatSymbols(locale).getShortMonths()[currentCalendar.get(Calendar.MONTH)];
        // The first letter of the short month name is capitalised, e.g. "jan" becomes "Jan", and
        // the year is appended after a space.
        monthTitle = monthTitle.substring(0, 1).toUpperCase() + monthTitle.subSequence(1, monthTitle.length());
        TextView dateTitle = (TextView) view.findViewById(R.id.dateTitle);
        dateTitle.setTextColor(calendarTitleTextColor);
        dateTitle.setText(monthTitle + " " + currentCalendar.get(Calendar.YEAR));
        dateTitle.setTextColor(calendarTitleTextColor);
        if (getCustomTypeface()!= null)
            dateTitle.setTypeface(getCustomTypeface(), Typeface.BOLD);
    }

    private void initializeWeekLayout() {
        view.findViewById(R.id.weekLayout).setBackgroundColor(weekLayoutBackgroundColor);
        // Index 0 of this array is empty and indexes 1 to 7 run Sunday to Saturday, hence the loop
        // from 1.
        String[] dayOfWeekNames = new DateFormatSymbols(locale).getShortWeekdays();

        for (int i = 1; i < dayOfWeekNames.length; i++) {
            String dayOfWeek = dayOfWeekNames[i];
            // Names longer than three characters are cut to three and uppercased; shorter names
            // are used as they are.
            if (dayOfWeek.length() > 3)
                dayOfWeek = dayOfWeek.substring(0, 3).toUpperCase();

            // With a Monday-first week, Sunday goes to column 7 and the other days shift left one
            // column.
            TextView dayOfWeekText = (TextView) view.findViewWithTag(DAY_OF_WEEK + getWeekIndex(i, currentCalendar));
            dayOfWeekText.setText(dayOfWeek);
            dayOfWeekText.setTextColor(dayOfWeekTextColor);
            if (getCustomTypeface() != null)
                dayOfWeekText.setTypeface(getCustomTypeface());
        }
    }

    private void setDaysInCalendar() {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(currentCalendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.setFirstDayOfWeek(getFirstDayOfWeek());
        // 1-based column of the month's first day, e.g. 4 for a Wednesday in a Sunday-first grid.
        int currentDateFirstDayIndex = getWeekIndex(calendar.get(Calendar.DAY_OF_WEEK), calendar);

        int currentMonthMaxDate = calendar.getActualMaximum(Calendar.DATE);

        //start from the first cell of the grid and count the overflow days
        Calendar tempCalendar = (Calendar) calendar.clone();
        // Backs up to the date shown in cell 1: with the 1st in column 4, three days of the
        // previous month fill cells 1 to 3.
        tempCalendar.add(Calendar.DAY_OF_MONTH, -(currentDateFirstDayIndex - 1));
        int totalVisibleDays = 42;
        // For a 31-day month starting in column 4, the month ends at cell 34, so
        // remainingOverflowDays is 8.
        int totalBodyDays = currentMonthMaxDate + currentDateFirstDayIndex - 1;
        int remainingOverflowDays = totalVisibleDays - totalBodyDays;

        for (int i = 1; i < 43; i++) {
            ViewGroup dayContainer = (ViewGroup) view.findViewWithTag(DAY_OF_MONTH_CONTAINER + i);
            dayView = (DayView) view.findViewWithTag(DAY_OF_MONTH_TEXT + i);

            if (dayView == null)
                continue;

            // Cells are reused across months, so the listener and colours are reset before each
            // date is applied.
            dayContainer.setOnClickListener(null);
            dayView.bind(tempCalendar.getTime(), getDecorators());
            dayView.setVisibility(VISIBLE);
            dayView.setBackgroundColor(Color.WHITE);
            dayView.setTextColor(Color.BLACK);
            if (getCustomTypeface() !=null )
                dayView.setTypeface(getCustomTypeface());

            if (CalendarUtils.isSameMonth(calendar, tempCalendar)) {
                dayContainer.setOnClickListener(onDayOfMonthClickListener);

                // History entries are keyed by the date as yyyyMMdd. A day is marked complete only
                // when history/<date>/completeday/completeday exists and its value reads as
                // "true", ignoring case.
                String actualdate= DateFormatConversion.TimestampToDateStrConversion(tempCalendar.getTimeInMillis(),"yyyyMMdd").toUpperCase();

                if (userDataSnapShot.hasChild("history") && userDataSnapShot.child("history").hasChild(actualdate)
                        && userDataSnapShot.child("history").child(actualdate).hasChild("completeday")
                        && userDataSnapShot.child("history").child(actualdate).child("completeday").hasChild("completeday")
                        && Boolean.parseBoolean(userDataSnapShot.child("history").child(actualdate).child("completeday").child("completeday").getValue().toString())){

                            // The cell is looked up again by date rather than by i.
                            markDayAsCompletedDay(tempCalendar);
                }


                // Runs after the completed-day marking, so today's red replaces blue.
                markDayAsCurrentDay(tempCalendar);
            } else {
                dayView.setBackgroundColor(disabledDayBackgroundColor);
                dayView.setTextColor(disabledDayTextColor);
                if (!isOverflowDateVisible()) {
                    dayView.setVisibility(View.GONE);
                } else {
                    //hide the overflow days of the last row when a whole week is left over
                    if (i >= 36 && (remainingOverflowDays / 7f) >= 1) {
                        dayView.setVisibility(View.GONE);
                    }
                }
            }
            // Called last for each cell, after the colours above are set.
            dayView.decorate();
            // Each iteration advances one day, keeping tempCalendar aligned with cell i.
            tempCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        //hide the last row if its first day is hidden
        ViewGroup lastRow = (ViewGroup) view.findViewWithTag("weekRow6");
        dayView = (DayView) view.findViewWithTag(DAY_OF_MONTH_TEXT + 36);
        // Cell 36 is hidden only by the overflow rules, and then the whole sixth row is out of the
        // month.
        if(dayView.getVisibility() != View.VISIBLE){
            lastRow.setVisibility(View.GONE);
        }else{
            lastRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the existing style of the given date
     *
     */
    private void clearDayOfTheMonthStyle(Date date) {
        // The cell is located from the date's own month layout, so it matches the grid only when
        // that month is displayed.
        if (date != null) {
            Calendar calendar = getTodaysCalendar();
            calendar.setFirstDayOfWeek(getFirstDayOfWeek());
            calendar.setTime(date);
            DayView lastSelectedDayViewContainer = getDayOfMonthText(calendar);
            lastSelectedDayViewContainer.setBackgroundColor(calendarBackgroundColor);
            // The text is reset to the weekday text colour and the background to the calendar
            // background.
            lastSelectedDayViewContainer.setTextColor(dayOfWeekTextColor);
            lastSelectedDayViewContainer.decorate();
        }
    }


    private DayView getDayOfMonthText(Calendar calendar) {
        return (DayView) getView(DAY_OF_MONTH_TEXT, calendar);
    }

    /**
     * @param calendar The date for which the index has to be found
     * @return the index of that particular day in the month grid
     */
    private int getDayIndexByDate(Calendar calendar) {
        int currentMonthOffset = getMonthOffset(calendar);
        // Day of month plus the column offset of the 1st, e.g. the 1st on a Wednesday in a
        // Sunday-first week gives offset 3, so day 10 is cell 13.
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH) + currentMonthOffset;
        return currentDay;
    }

    private int getMonthOffset(Calendar calendar) {
        //going to first day of the month
        Calendar temp = Calendar.getInstance();
        temp.setFirstDayOfWeek(getFirstDayOfWeek());
        temp.setTime(calendar.getTime());

        temp.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = temp.getFirstDayOfWeek();
        // Calendar.SUNDAY is 1, so in a Sunday-first week the offset is DAY_OF_WEEK minus 1.
        int monthBeginningCell = temp.get(Calendar.DAY_OF_WEEK);
        //offset if the week starts on SUNDAY
        if (firstDayOfWeek == Calendar.SUNDAY)
            return monthBeginningCell - Calendar.SUNDAY;
        else if (monthBeginningCell == Calendar.SUNDAY) {
            return 6;//Sunday is the last column
        } else {
            // For Monday-first weeks, MONDAY (2) maps to offset 0 and SATURDAY (7) to 5.
            return monthBeginningCell - 2;//week starts on Monday
        }
    }

    /**
     * Due to the custom implementation of the calendar, when changing the First Day of
     * the Week, the date goes out of place.
     * This method fixes that placement and returns the correct day of the week according to
     * the First day of the Week
     * @param dayOfWeek field to get the correct index
     * @param calendar instance to get the first day of the week
     * @return the column index of the day of the week
     */
    private int getWeekIndex(int dayOfWeek, Calendar calendar) {
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        if (firstDayOfWeek == Calendar.SUNDAY)
            return dayOfWeek;
        else {
            // For example, with a Monday-first week WEDNESDAY (4) maps to column 3 and SUNDAY to
            // column 7.
            if (dayOfWeek == Calendar.SUNDAY)
                return 7;
            else
                return  dayOfWeek - 1;
        }
    }

    private View getView(String viewName, Calendar calendar) {
        int dayOfMonthIndex = getDayIndexByDate(calendar);
        // Tag lookups return null when no view in the layout carries that tag.
        return view.findViewWithTag(viewName + dayOfMonthIndex);
    }

    private Calendar getTodaysCalendar() {
        // The current moment in the configuration locale; callers overwrite the time with the date
        // they need.
        Calendar currentCalendar = Calendar.getInstance(mContext.getResources().getConfiguration().locale);
        currentCalendar.setFirstDayOfWeek(getFirstDayOfWeek());
        return currentCalendar;
    }

    public Calendar getCurrentCalendar() {
        // Returns the same instance the view reads when a day is tapped.
        return currentCalendar;
    }

    public void refreshCalendar(Calendar calendar) {
        // The caller's calendar is stored and its first day of week is set on it directly, so the
        // caller's object is changed.
        this.currentCalendar = calendar;
        this.currentCalendar.setFirstDayOfWeek(getFirstDayOfWeek());
        locale = mContext.getResources().getConfiguration().locale;
        // Initialize the layout
        initializeTitleLayout();
        initializeWeekLayout();
        // The cells are filled last, since they use the locale and calendar set above.
        setDaysInCalendar();
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // Takes effect at the next refreshCalendar.
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void markDayAsCompletedDay(Calendar date) {
        if (date != null) {
            // Earlier styling is cleared first, then the cell is painted white on blue.
            clearDayOfTheMonthStyle(date.getTime());
            DayView currentDate = getDayOfMonthText(date);
            currentDate.setTextColor(Color.WHITE);
            currentDate.setBackgroundColor(Color.BLUE);
        }
    }

    public void markDayAsCurrentDay(Calendar calendar) {
        // Only today's cell is painted; any other date leaves the grid unchanged.
        if (calendar != null && CalendarUtils.isToday(calendar)) {
            DayView currentDate = getDayOfMonthText(calendar);
            currentDate.setTextColor(Color.WHITE);
            currentDate.setBackgroundColor(Color.RED);
        }
    }

    public void markDayAsSelectedDay(Date date) {
        // The date must be non-null, as Calendar.setTime needs an actual Date.
        Calendar calendar = getTodaysCalendar();
        calendar.setFirstDayOfWeek(getFirstDayOfWeek());
        calendar.setTime(date);
        // The previous selection is cleared before the new date is stored, so only one cell keeps
        // the selected colours.
        clearDayOfTheMonthStyle(lastSelectedDay);
        storeLastValues(date);
        //mark this day as the selected date
        DayView currentDate = getDayOfMonthText(calendar);
        currentDate.setBackgroundColor(selectedDayBackground);
        currentDate.setTextColor(selectedDayTextColor);
    }

    private void storeLastValues(Date date) {
        lastSelectedDay = date;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public List<DayDecorator> getDecorators() {
        return decorators;
    }

    public void setDecorators(List<DayDecorator> list) {
        // The new list is applied to the cells at the next refresh.
        this.decorators = list;
    }

    public boolean isOverflowDateVisible() {
        return isOverflowDateVisible;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        // Applies at the next refresh of the grid.
        isOverflowDateVisible = showOverflowDate;
    }

    public void setCustomTypeface(Typeface customTypeface) {
        // Applied at the next refresh; the title uses the bold style of this typeface.
        this.customTypeface = customTypeface;
    }

    public Typeface getCustomTypeface() {
        return customTypeface;
    }

}
