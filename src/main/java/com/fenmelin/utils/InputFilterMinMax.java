package com.fenmelin.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Android input filter that accepts an edit only if the resulting number, after removing "LBS",
 * "KG" and "%", lies between min and max and has at most one digit after the decimal point.
 */
public class InputFilterMinMax implements InputFilter {

    private double min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.toString().replace("LBS", "");
            String source2 = source.toString().replace("LBS", "");

            result = result.toString().replace("KG", "");
            source2 = source2.toString().replace("KG", "");
            source2 = source2.toString().replace("%", "");
            result = result.toString().replace("%", "");


            // Parses existing text plus the inserted text appended at the end, not spliced at
            // dstart, so edits inside the field are checked as if typed last.
            double input = Double.parseDouble(result.toString() + source2.toString());
            // Existing text of five or more characters, after unit removal, rejects every further
            // insertion.
            if (result.length() < 5) {
                if (result.toString().contains(".")) {
                    int width = (result.toString() + source2.toString()).length();
                    int index = (result.toString() + source2.toString()).indexOf('.') + 1;

                    // Counts digits after the first '.'; "12.5" gives 1 and passes, "12.55" gives
                    // 2 and is rejected.
                    int row = (result.toString() + source2.toString()).substring(index, width).length();
                    if (row <= 1 && isInRange(min, max, input))
                        return null;
                } else {
                    if (isInRange(min, max, input))
                        return null;
                }
            }

        } catch (NumberFormatException nfe) {
        }
        // Returning "" discards the inserted text; a parse failure, such as an empty result or a
        // lone "-", also lands here.
        return "";
    }

    private boolean isInRange(Double a, Double b, double c) {
        // Bounds may be given in either order; (10, 1) accepts the same range as (1, 10).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
