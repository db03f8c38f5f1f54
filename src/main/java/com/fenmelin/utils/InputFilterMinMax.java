/*
 * Input filter that keeps an edit by returning null only when the edited text, with LBS, KG and %
 * stripped, parses as a number within the bounds. Otherwise it returns an empty string, which
 * drops an insertion.
 */
package com.fenmelin.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    /**
     * Bounds may be given in either order, because isInRange checks against whichever one is
     * smaller and whichever is larger.
     */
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

            result = result.toString().replace("KG", "");
            result = result.toString().replace("%", "");


            // Parses the existing text with the inserted text spliced in at dstart..dend; a pure
            // deletion is checked against the existing text.
            String combined = (end > start
                    ? dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                            + dest.subSequence(dend, dest.length())
                    : dest.toString()).replace("LBS", "").replace("KG", "").replace("%", "");
            double input = Double.parseDouble(combined);
            // The length and decimal-point tests use the stripped text from before the edit, so
            // five or more existing characters block every insertion. With bounds 0 and 100,
            // typing 4 after 12.3 gives 12.34, which has two decimals, so it is dropped. Typing 5
            // after 12. gives 12.5, which is kept.
            if (result.length() < 5) {
                if (result.toString().contains(".")) {
                    int width = combined.length();
                    int index = combined.indexOf('.') + 1;

                    int row = combined.substring(index, width).length();
                    if (row <= 1 && isInRange(min, max, input))
                        return null;
                } else {
                    if (isInRange(min, max, input))
                        return null;
                }
            }

        } catch (NumberFormatException nfe) {
        }
        // Text that cannot be parsed, such as an empty result, also ends here.
        return "";
    }

    private boolean isInRange(Double a, Double b, double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
