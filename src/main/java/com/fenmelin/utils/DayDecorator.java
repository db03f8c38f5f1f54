/*
 * Takes a DayView to restyle; the calendar hands lists of these to each day cell.
 */
package com.fenmelin.utils;

public interface DayDecorator {

    public void decorate(DayView dayView);

}
