/*
 * Wraps the platform DatePickerDialog, and constructing either form shows the dialog at once. It
 * opens on an explicit year, month and day, or, when all three are zero, on the given calendar's
 * date, or today if that calendar is null. The selectable range either ends at now or starts at
 * now. Picking a date hands a calendar to listener.success, and cancelling calls listener.failure.
 */
package com.fenmelin.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

public class CustomAppDatePickerDialog {

    private final String TAG = "CustomAppDatePickerDialog";

    private Context context;
    private Calendar calendar;
    private boolean isMaxDateShow;
    private DateChooserCallBackListener listener;
    /**
     * Year, month and day the dialog opens on, with the month zero-based as in Calendar; all three
     * at zero means take them from the calendar.
     */
    private int selectedday = 0;
    private int selectedMonth, selectedYear;

    public CustomAppDatePickerDialog(Context context, Calendar calendar,
                                     int selectedYear, int selectedMonth, int selectedDay,
                                     boolean isMaxDateShow, DateChooserCallBackListener listener) {
        this.context = context;
        this.calendar = calendar;
        this.isMaxDateShow = isMaxDateShow;
        this.listener = listener;
        this.selectedday = selectedDay;
        this.selectedMonth = selectedMonth;
        this.selectedYear = selectedYear;
        showDatePickerDialog(context);
    }


    /**
     * Leaves the selected fields at zero, so the dialog opens on the calendar's date or on today.
     */
    public CustomAppDatePickerDialog(Context context, Calendar calendar,
                                     boolean isMaxDateShow, DateChooserCallBackListener listener) {
        this.context = context;
        this.calendar = calendar;
        this.isMaxDateShow = isMaxDateShow;
        this.listener = listener;

        showDatePickerDialog(context);

    }

    protected void showDatePickerDialog(Context context) {

        // A fresh instance, so the caller's calendar is never modified. The picked date overwrites
        // its year, month and day while the time of day copied from the calendar is kept.
        final Calendar newCalendar = Calendar.getInstance();

        if (calendar != null)
            newCalendar.setTimeInMillis(calendar.getTimeInMillis());

        // Only the all-zero case falls back; a partly zero selection, such as month 0 for January,
        // is used as given.
        if (this.selectedYear == 0 && this.selectedMonth == 0 && this.selectedday == 0) {
            this.selectedYear = newCalendar.get(Calendar.YEAR);
            this.selectedMonth = newCalendar.get(Calendar.MONTH);
            this.selectedday = newCalendar.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newCalendar.set(year, monthOfYear, dayOfMonth);
                // The same newCalendar instance is passed on every date set.
                listener.success(newCalendar);
            }

        }, this.selectedYear, this.selectedMonth, this.selectedday);

        // With false only now and later can be picked; with true only dates up to now.
        if (!isMaxDateShow)
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        else
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                listener.failure();
            }
        });
        datePickerDialog.show();

    }

    public interface DateChooserCallBackListener {
        void success(Calendar calendar);
        void failure();
    }

}
