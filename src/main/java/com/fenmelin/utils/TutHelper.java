/*
 * Tracks per-user tutorial progress as boolean flags in one JSON object, stored as a string
 * preference under the current user's key from BaseActivity.userBean. Every query reads and parses
 * that string afresh. A query yields false when there is no user, no stored object or any parse
 * error. The protein, carbs and fat setters each mark only the earliest of three day flags still
 * false, so three calls finish a track. All writes go through setValue, which rewrites the whole
 * object.
 */
package com.fenmelin.utils;

import com.fenmelin.base.BaseActivity;

import org.json.JSONObject;

public class TutHelper {

    /**
     * When the user has no stored object, getString returns the TUT_JSON constant itself. That
     * text is not a JSON object, so the JSONObject constructor throws and the catch leaves the
     * result false. The other day checks and isCommonTutCompleted follow the same path with their
     * own key.
     */
    public static boolean isProtein1DayCompleted() {
        boolean isProtein1Day = false;
        try {
            // With no user bean, nothing is read and false is returned.
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                // optBoolean gives false when the key is absent.
                isProtein1Day = jsonObject.optBoolean(PrefHelper.PROTEIN_1_DAY, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProtein1Day;
    }

    /**
     * Same lookup as day one, with PROTEIN_2_DAY.
     */
    public static boolean isProtein2DayCompleted() {
        boolean isProtein2Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isProtein2Day = jsonObject.optBoolean(PrefHelper.PROTEIN_2_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProtein2Day;
    }

    public static boolean isProtein3DayCompleted() {
        boolean isProtein3Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isProtein3Day = jsonObject.optBoolean(PrefHelper.PROTEIN_3_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProtein3Day;
    }

    /**
     * Parses the stored JSON up to three times and stops at the first day that is false. For
     * example, with only day 1 set, day 2 returns false and day 3 is never read.
     */
    public static boolean isProteinTutCompleted() {
        return (isProtein1DayCompleted() && isProtein2DayCompleted() && isProtein3DayCompleted());
    }

    /**
     * Same lookup pattern as the protein checks, with FAT_1_DAY.
     */
    public static boolean isFat1DayCompleted() {
        boolean isFat1Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isFat1Day = jsonObject.optBoolean(PrefHelper.FAT_1_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFat1Day;
    }

    public static boolean isFat2DayCompleted() {
        boolean isFat2Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isFat2Day = jsonObject.optBoolean(PrefHelper.FAT_2_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFat2Day;
    }

    public static boolean isFat3DayCompleted() {
        boolean isFat3Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isFat3Day = jsonObject.optBoolean(PrefHelper.FAT_3_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFat3Day;
    }

    /**
     * True only when all three fat days are set.
     */
    public static boolean isFatTutCompleted() {
        return (isFat1DayCompleted() && isFat2DayCompleted() && isFat3DayCompleted());
    }

    /**
     * Same lookup pattern, with CARBS_1_DAY.
     */
    public static boolean isCarbs1DayCompleted() {
        boolean isCarbs1Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isCarbs1Day = jsonObject.optBoolean(PrefHelper.CARBS_1_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCarbs1Day;
    }

    public static boolean isCarbs2DayCompleted() {
        boolean isCarbs2Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isCarbs2Day = jsonObject.optBoolean(PrefHelper.CARBS_2_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCarbs2Day;
    }

    public static boolean isCarbs3DayCompleted() {
        boolean isCarbs3Day = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                isCarbs3Day = jsonObject.optBoolean(PrefHelper.CARBS_3_DAY, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCarbs3Day;
    }

    /**
     * True only when all three carbs days are set.
     */
    public static boolean isCarbsTutCompleted() {
        return (isCarbs1DayCompleted() && isCarbs2DayCompleted() && isCarbs3DayCompleted());
    }

    /**
     * Sets only the earliest protein day still false. Worked example: with day 1 true and days 2
     * and 3 false, a call writes PROTEIN_2_DAY and the next call writes PROTEIN_3_DAY. Any later
     * call finds all three true and writes nothing.
     */
    public static void setProteinTutCompleted() {
        // If the stored object cannot be read, day 1 looks incomplete, so the call tries day 1.
        // setValue then decides whether anything is written.
        if (!isProtein1DayCompleted()) {
            String tag = PrefHelper.PROTEIN_1_DAY;
            setValue(tag, true);
        } else if (!isProtein2DayCompleted()) {
            String tag = PrefHelper.PROTEIN_2_DAY;
            setValue(tag, true);
        } else if (!isProtein3DayCompleted()) {
            String tag = PrefHelper.PROTEIN_3_DAY;
            setValue(tag, true);
        }
    }

    /**
     * Same earliest-unset-day rule as the protein setter, using the carbs keys.
     */
    public static void setCarbsTutCompleted() {
        if (!isCarbs1DayCompleted()) {
            String tag = PrefHelper.CARBS_1_DAY;
            setValue(tag, true);
        } else if (!isCarbs2DayCompleted()) {
            String tag = PrefHelper.CARBS_2_DAY;
            setValue(tag, true);
        } else if (!isCarbs3DayCompleted()) {
            String tag = PrefHelper.CARBS_3_DAY;
            setValue(tag, true);
        }
    }

    /**
     * Same earliest-unset-day rule, using the fat keys.
     */
    public static void setFatTutCompleted() {
        if (!isFat1DayCompleted()) {
            String tag = PrefHelper.FAT_1_DAY;
            setValue(tag, true);
        } else if (!isFat2DayCompleted()) {
            String tag = PrefHelper.FAT_2_DAY;
            setValue(tag, true);
        } else if (!isFat3DayCompleted()) {
            String tag = PrefHelper.FAT_3_DAY;
            setValue(tag, true);
        }
    }

    /**
     * Stores a tutorial flag in the current user's tutorial JSON.
     *
     * @param tag flag name
     * @param tutStatus flag value
     */
    private static void setValue(String tag, boolean tutStatus) {
        // Read-modify-write: the existing object is loaded so that flags already set stay in
        // place. Then one key is changed and the whole object is written back.
        JSONObject jsonObject = null;
        try {
            if (BaseActivity.userBean != null) {
                // An empty object is used only when the user key is absent. If the key exists but
                // its value is not valid JSON, the constructor throws, the catch prints the error,
                // and nothing is written.
                if (PrefHelper.getInstance().containKey(BaseActivity.userBean.getUserKey())) {
                    String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                    jsonObject = new JSONObject(data);
                } else
                    jsonObject = new JSONObject();

                // put overwrites any earlier value for the same tag, so repeating a call changes
                // nothing.
                jsonObject.put(tag, tutStatus);
                // Stored as the object's compact JSON text, for example {"protein1Day":true} after
                // the first protein call for a new user.
                PrefHelper.getInstance().setString(BaseActivity.userBean.getUserKey(), String.valueOf(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @return true if the common tutorial has been completed
     */
    public static boolean isCommonTutCompleted() {
        // Reads PREF_GET_TUTORIAL from the same per-user object as the day flags, so the same
        // false-on-failure rules apply.
        boolean getTutorial = false;
        try {
            if (BaseActivity.userBean != null) {
                String data = PrefHelper.getInstance().getString(BaseActivity.userBean.getUserKey(), PrefHelper.TUT_JSON);
                JSONObject jsonObject = new JSONObject(data);
                getTutorial = jsonObject.optBoolean(PrefHelper.PREF_GET_TUTORIAL, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getTutorial;
    }

    /**
     * A single flag with no day sequence; the write keeps any day flags already stored for the
     * user.
     */
    public static void setCommonTutCompleted() {
        setValue(PrefHelper.PREF_GET_TUTORIAL, true);
    }
}
