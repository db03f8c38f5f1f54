/*
 * Builds and shows a one-wheel picker dialog from the constructor. The wheel shows the given
 * labels by index. An optional map supplies a description that follows the wheel. Only the close
 * button ends the dialog, reporting the label and index on the wheel at that moment.
 */
package com.fenmelin.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenmelin.R;

import java.util.HashMap;

/**
 * Dialog for choosing one item from the given array on a single wheel: the serving picker's dialog
 * with its decimal wheel hidden.
 */
public class CustomTrainingLifestylePicker {

    private Context context;
    /**
     * Keyed by label text, so a label missing from the map shows an empty description.
     */
    private HashMap<String, String> map;
    /**
     * Must hold at least one label; the wheel's range is the array's indices.
     */
    private String[] pickerStrArray;
    private CustomTrainingLifestylePickerListener listener;

    /**
     * map gives a description per item label; with a null map no description is shown.
     */
    public CustomTrainingLifestylePicker(Context context, HashMap<String, String> map, String[] pickerStrArray,
                                         CustomTrainingLifestylePickerListener listener) {
        this.context = context;
        this.map = map;
        this.pickerStrArray = pickerStrArray;
        this.listener = listener;
        openDialog();
    }

    private void openDialog() {

        final Dialog pickerDialog = new Dialog(context, R.style.AnimatedDialogTheme);
        pickerDialog.setContentView(R.layout.dialog_number_picker_serving);

        // Outside taps do not close it either.
        pickerDialog.setCanceledOnTouchOutside(false);

        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final NumberPicker numberPicker = pickerDialog.findViewById(R.id.numberPickerInteger);
        ImageButton ibClose = pickerDialog.findViewById(R.id.ibClose);
        final TextView tvDesc = pickerDialog.findViewById(R.id.tvDesc);
        // The shared layout also holds a decimal wheel, which this picker never uses.
        pickerDialog.findViewById(R.id.numberPickerDecimal).setVisibility(View.GONE);

        // Swallow the back key so the dialog can only be closed with the close button
        pickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key; other keys return false
                // and are handled as usual.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing selects the item on the wheel.
                listener.OnSelection(pickerStrArray[numberPicker.getValue()], numberPicker.getValue());
                pickerDialog.dismiss();
            }
        });

        // Min and max are set before the displayed values, so the label count equals the range,
        // e.g. three labels give 0 to 2.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(pickerStrArray.length - 1);
        // Starts on the first label, so closing at once selects index 0.
        numberPicker.setValue(0);
        numberPicker.setDisplayedValues(pickerStrArray);
        // No wrapping: scrolling stops at the first and last label.
        numberPicker.setWrapSelectorWheel(false);

        if (map != null) {
            // The description matches the starting label before any scroll.
            tvDesc.setText(map.get(pickerStrArray[0]));
            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    // newVal is the wheel index, which is also the label's array index.
                    tvDesc.setText(map.get(pickerStrArray[newVal]));
                }
            });
        } else {
            // Hidden rather than left blank, so the layout closes up around the wheel.
            tvDesc.setVisibility(View.GONE);
        }

        pickerDialog.show();
    }

    public interface CustomTrainingLifestylePickerListener {
        void OnSelection(String item, int position);
    }
}
