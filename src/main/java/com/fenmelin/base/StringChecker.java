/*
 * Normalises text before checks. Every method goes through getValidData, so leading and trailing
 * whitespace never counts and a null string or a null EditText behaves like empty input.
 */
package com.fenmelin.base;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Null-safe string checks for form input: values are trimmed, and null reads as "".
 */
public class StringChecker {

    public static String getValidData(String data) {
        return data == null ? "" : data.trim();
    }

    public static String getValidData(EditText editText) {
        // An EditText holding "  a " yields "a".
        return editText == null ? "" : getValidData(editText.getText().toString());
    }

    /**
     * True when the string holds more than whitespace.
     */
    public static boolean isValidString(String data) {
        return getValidData(data).length() > 0;
    }

    public static boolean isValid(EditText editText) {
        return isValidString(getValidData(editText));
    }

    public static boolean isValidateEmail(String email) {
        return isValidString(email) && Patterns.EMAIL_ADDRESS.matcher(getValidData(email)).matches();
    }

    /**
     * Length of the trimmed string; 0 for null.
     */
    public static int getStringLength(String data) {
        return getValidData(data).length();
    }
}
