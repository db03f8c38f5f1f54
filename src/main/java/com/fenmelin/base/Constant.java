/*
 * Plain static values read across screens: codes compared with database fields, the preference
 * keys under which the meal and snack counts per day are saved, and a timing step.
 */
package com.fenmelin.base;

/**
 * App-wide constants. The status and type values are the ones stored in the database.
 */
public class Constant {

    /** Written as the user's "os"; 1 is Android, as in the transactions' transaction_os. */
    public static final int APP_TYPE = 1;

    /** packages/package_type of the plans offered to everyone (compared as a string). */
    public static final int PACKAGE_TYPE_OPEN = 1;
    /** packages/package_status of a plan on sale. */
    public static final int PACKAGE_STATUS_ACTIVE = 1;
    /** coupons/coupon_status of a usable coupon. */
    public static final int COUPON_STATUS_ACTIVE = 1;

    /** Preference keys of the meals and snacks per day. */
    public static final String PREF_MEAL_VALUE = "meal_value";
    /**
     * Values saved under a key are read back only under the same string, so renaming either key
     * loses what was stored.
     */
    public static final String PREF_SNACK_VALUE = "snack_value";

    /** Milliseconds between two steps of the dashboard's progress animation. */
    public static final int DELAY_INTERVAL = 50;
}
