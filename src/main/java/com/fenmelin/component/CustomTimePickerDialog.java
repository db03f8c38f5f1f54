/*
 * Wraps a platform TimePickerDialog in a one-shot object. The constructor stores its arguments and
 * opens the dialog at once. The set listener writes the chosen hour and minute into a copy of the
 * given calendar and passes it to success. Cancelling reports failure instead.
 */
package com.fenmelin.component;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Shows a platform time picker as soon as it is constructed and reports the chosen time through
 * the listener, or failure on cancel.
 */
public class CustomTimePickerDialog {

    private Context context;
    private Calendar calendar;
    /**
     * Initial wheel values; the minute is 0 to 59.
     */
    private int selectedHour, selectedMinute;
    private TimeChooserCallBackListener listener;

    /**
     * The hour is 0 to 23. The returned calendar keeps the date of the given calendar, or of today
     * when it is null; only the hour and minute are changed.
     */
    public CustomTimePickerDialog(Context context, Calendar calendar, int selectedHour, int selectedMinute,
                                  TimeChooserCallBackListener listener) {
        this.context = context;
        this.calendar = calendar;
        this.selectedHour = selectedHour;
        this.selectedMinute = selectedMinute;
        this.listener = listener;
        // Shown from the constructor, so the context must be able to host a dialog when the object
        // is built.
        showTimePickerDialog(context);
    }

    protected void showTimePickerDialog(Context context) {

        // A new instance, so choosing a time never changes the caller's calendar object.
        final Calendar newCalendar = Calendar.getInstance();

        if (calendar != null)
            newCalendar.setTimeInMillis(calendar.getTimeInMillis());

        // The last argument false asks for the 12-hour clock with AM and PM, whatever the device
        // setting.
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds and milliseconds keep the source time's values, e.g. a source of
                // 10:30:45 set to 18:05 gives 18:05:45.
                newCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                newCalendar.set(Calendar.MINUTE, minute);
                listener.success(newCalendar);
            }

        }, this.selectedHour, this.selectedMinute, false);

        // Back, an outside tap or the dialog's cancel button lead here; the dialog is dismissed
        // and the listener told of failure.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                listener.failure();
            }
        });
        timePickerDialog.show();
    }

    public interface TimeChooserCallBackListener {
        void success(Calendar calendar);
        void failure();
    }
}
