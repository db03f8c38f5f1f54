/*
 * Receives dates from a calendar view when a day is tapped or the month changes.
 */
package com.fenmelin.utils;

import java.util.Date;

public interface CalendarListener {

    public void onDateSelected(Date date);
    public void onMonthChanged(Date date);

}
