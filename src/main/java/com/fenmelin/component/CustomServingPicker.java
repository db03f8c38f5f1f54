/*
 * Opens a dialog with two NumberPickers for the whole and fractional parts of a serving, each
 * showing caller-supplied labels. The starting positions are parsed from num as indices. An
 * optional map supplies a description for the label under the wheel moved last. The dialog can
 * only be left through the close button, which reports the chosen labels joined by a dot together
 * with both indices. All the work happens in openDialog, called from the constructor, so building
 * the object shows the dialog.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmelin.R;

import java.util.HashMap;

public class CustomServingPicker {

    @BindView(R.id.numberPickerInteger)
    NumberPicker numberPicker;
    @BindView(R.id.numberPickerDecimal)
    NumberPicker numberPickerDecimal;
    @BindView(R.id.ibClose)
    ImageButton ibClose;
    @BindView(R.id.tvDesc)
    TextView tvDesc;

    Context context;

    /**
     * Labels shown by the two wheels; wheel values are indices into these arrays, not numbers.
     */
    private String []pickerStrArray;
    private String []pickerStrArrayDecimal;
    /**
     * Optional lookup from label to description; null hides the description view.
     */
    private HashMap<String,String> map=null;
    /**
     * Starting indices written as integer, dot, decimal; an empty string means index 0 on both
     * wheels.
     */
    private String num;

    private CustomServingPickerListener listener;

    public CustomServingPicker(Context context,HashMap<String,String> map,String num,String[] pickerStrArray, String[] pickerStrArrayDecimal, CustomServingPickerListener listener) {
        this.context = context;
        this.map=map;
        this.pickerStrArray = pickerStrArray;
        this.pickerStrArrayDecimal = pickerStrArrayDecimal;
        this.listener = listener;
        this.num = num;
        openDialog();
    }

    private void openDialog() {

        final Dialog pickerDialog = new Dialog(context, R.style.AnimatedDialogTheme);
        pickerDialog.setContentView(R.layout.dialog_number_picker_serving);

        // Touches outside do not close the dialog; together with the back-key handler, this leaves
        // the close button as the only exit.
        pickerDialog.setCanceledOnTouchOutside(false);

        Window window = pickerDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Must follow setContentView so the bound views exist; the picker fields stay null until
        // this runs.
        ButterKnife.bind(this, pickerDialog);

        // Swallow the back key so the dialog can only be closed with the close button
        pickerDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is also the selection. With labels {"0","1","2"} and {"0","25","5"} at
                // indices 1 and 2, the listener receives "1.5", 1 and 2.
                listener.OnSelection(pickerStrArray[numberPicker.getValue()] + "." + pickerStrArrayDecimal[numberPickerDecimal.getValue()], numberPicker.getValue(), numberPickerDecimal.getValue());
                pickerDialog.dismiss();
            }
        });

        int i = 0;
        int j = 0;

        // A non-empty num must hold a dot followed by digits. For example, "2.1" puts the integer
        // wheel on index 2 and the decimal wheel on index 1, whatever labels sit there. A value
        // without a dot has no second part and throws.
        if (!"".equals(num)) {
            String[] integer_decimal = num.split("\\.");

            i = Integer.parseInt(integer_decimal[0]);
            j = Integer.parseInt(integer_decimal[1]);
        }
        // Number Picker
        numberPicker.setMinValue(0);
        // The range is set before setValue so the starting index falls inside it, and it spans
        // exactly the label array, as setDisplayedValues requires.
        numberPicker.setMaxValue(pickerStrArray.length - 1);
        numberPicker.setValue(i);
        numberPicker.setDisplayedValues(pickerStrArray);
        // The wheel stops at its first and last labels instead of wrapping around.
        numberPicker.setWrapSelectorWheel(false);


        // Number decimal Picker
        numberPickerDecimal.setMinValue(0);
        numberPickerDecimal.setMaxValue(pickerStrArrayDecimal.length - 1);
        numberPickerDecimal.setValue(j);
        numberPickerDecimal.setDisplayedValues(pickerStrArrayDecimal);
        numberPickerDecimal.setWrapSelectorWheel(false);

        if(map != null) {
            // The description is looked up by the displayed label, starting with the selected integer
            // entry; a label missing from the map gives no text.
            tvDesc.setText(map.get(pickerStrArray[i]));

            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                    if (map != null)
                        tvDesc.setText(map.get(String.valueOf(pickerStrArray[i1])));
                }
            });

            // Turning the decimal wheel replaces the text with the decimal label's description, so
            // the text follows whichever wheel moved last.
            numberPickerDecimal.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                    if (map != null)
                        tvDesc.setText(map.get(String.valueOf(pickerStrArrayDecimal[i1])));
                }
            });
        }else{
            tvDesc.setVisibility(View.GONE);
        }

        pickerDialog.show();

    }

    public interface CustomServingPickerListener {
        void OnSelection(String value, int index_integer, int index_decimal);
    }


}
