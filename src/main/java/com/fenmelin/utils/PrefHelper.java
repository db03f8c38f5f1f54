/*
 * Wraps one SharedPreferences file, named by the app_name string resource, behind a lazily created
 * singleton with typed getters, setters and removal helpers. getInstance reloads the static
 * preferences and editor on every call, and every public method works through those static fields,
 * so callers must go through getInstance. Writes share one editor and are mostly flushed with
 * apply. clearAll is the only method that opens its own editor.
 */
package com.fenmelin.utils;

import android.content.SharedPreferences;

import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class PrefHelper {

    /**
     * Resolved once, when the class is first loaded, so the application instance must already
     * exist at that point.
     */
    private static final String PREF_NAME = FuelogicsApplication.getInstance()
            .getResources().getString(R.string.app_name);
    /**
     * 0 equals Context.MODE_PRIVATE.
     */
    private static final int PRIVATE_MODE = 0;
    private static SharedPreferences pref;
    /**
     * Shared by every write method and replaced on each getInstance call. Each setter applies its
     * own put at once, so nothing stays pending across calls.
     */
    private static SharedPreferences.Editor editor;
    private static PrefHelper prefHelper;

    public static final String USER_DETAILS = "userdetails";
    public static final String COUNTRY_NAME = "countryName";
    public static final String PREF_DEVICE_TOKEN = "devicetoken";
    public static final String IS_LOGIN = "islogin";

    //Tut
    public static final String TUT_JSON = "tutJson";
    /**
     * TutHelper uses this key and the carbs, fat and protein day keys as names inside a per-user
     * JSON object, not as top-level preference keys. It passes TUT_JSON as a default value, not as
     * a key.
     */
    public static final String PREF_GET_TUTORIAL = "getTutorial";

    //Tut
    public static final String CARBS_1_DAY = "carbs1Day";
    public static final String CARBS_2_DAY = "carbs2Day";
    public static final String CARBS_3_DAY = "carbs3Day";
    public static final String FAT_1_DAY = "fat1Day";
    public static final String FAT_2_DAY = "fat2Day";
    public static final String FAT_3_DAY = "fat3Day";
    public static final String PROTEIN_1_DAY = "protein1Day";
    public static final String PROTEIN_2_DAY = "protein2Day";
    public static final String PROTEIN_3_DAY = "protein3Day";

    //STRING
    public static final String TAG_BREATHINGTYPE = "breathingType";
    public static final String TAG_BREATHINGCYCLES = "breathingCycles";

    //Notification
    public static final String IS_NOTIFICATION = "isNotification";
    public static final String CHAT_DELETE_TIME = "chatDeleteTime";
    public static final String CONFESSION_FILE_DELETE_TIME = "confessionFileDeleteTime";
    public static final String VOICE_DELETE_TIME = "voiceDeleteTime";

    //Scene
    public static final String SELECTED_SCENE_TIME = "selectedSceneTime";
    public static final String SELECTED_SCENE_TIME_1 = "selectedSceneTime1";
    public static final String SELECTED_AFFIRMATION_TIME = "selectedAffirmationTime";
    public static final String SELECTED_MEDITATION_TIME = "selectedMeditationTime";
    public static final String SELECTED_SCENE = "selectedScene";


    /**
     * Fetches the preferences and opens a new editor on every call; the apply on the untouched
     * editor writes nothing. The singleton object itself is created only on the first call.
     */
    public static PrefHelper getInstance() {
        // preferences and editor are refreshed on every call
        pref = FuelogicsApplication.getInstance().getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
        if (prefHelper == null) {
            prefHelper = new PrefHelper();
        }
        return prefHelper;
    }

    public void deletePreference(String tag) {
        editor.remove(tag);
        // apply queues the removal, and the following commit writes synchronously, blocking until
        // it finishes.
        editor.apply();
        editor.commit();

    }

    /**
     * Looks up Editor.apply by reflection, and prints the trace and returns null if it is absent.
     */
    private Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean containKey(String tag) {
        return pref.contains(tag);
    }

    public void deletePreferences(String[] tags)
    {

        // A null or empty array does nothing; each tag is removed and flushed in turn.
        if(tags!=null && tags.length>0)
        {

            for(String tag:tags)
            {
                editor.remove(tag);
                editor.commit();
                editor.apply();
            }
        }
    }
    public void deletePreferences(String  tag)
    {

        // A null or empty tag is ignored.
        if(tag!=null && tag.length()>0)
        {
            editor.remove(tag);
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Removes every stored key whose name is not in tags, matched with equals. Each entry is
     * logged before the check, whether it is kept or not.
     */
    public void deletePreferencesExcept(ArrayList<String> tags) {

            for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
                Debug.trace("img_map values", entry.getKey() + ": " + entry.getValue().toString());
                if (!tags.contains(entry.getKey())) {
                    editor.remove(entry.getKey());
                    editor.apply();
                }
            }
    }


    public void setString(String tag, String string) {

        editor.putString(tag, string);
        editor.apply();
    }
    public void setStringEncrypt(String tag,String string)
    {
        // Stores the string exactly as given, the same as setString, and getStringDecrypt likewise
        // returns the stored value unchanged.
        editor.putString(tag,string);
        editor.apply();
    }
    /**
     * Returns the default when the key is missing. SharedPreferences throws ClassCastException if
     * the key holds another type, and the other typed getters behave the same way.
     */
    public String getString(String tag, String string) {
        return pref.getString(tag, string);
    }

    public String getStringDecrypt(String tag,String string)
    {
        return pref.getString(tag,string);

    }



    /*  Integer */
    public void setInt(String tag, int num) {

        editor.putInt(tag, num);
        editor.apply();
    }

    public int getInt(String tag, int num) {
        return pref.getInt(tag, num);
    }

    /*   Boolean   */
    public void setBoolean(String tag, boolean condition) {

        editor.putBoolean(tag, condition);
        editor.apply();

    }

    public boolean getBoolean(String tag, boolean condition) {
        return pref.getBoolean(tag, condition);
    }


    /*Long*/
    public void setLong(String tag, long l) {

        editor.putLong(tag, l);
        editor.apply();

    }

    public long getLong(String tag, long l) {
        return pref.getLong(tag, l);
    }


    /*Float*/
    public void setFloat(String tag, float f) {

        editor.putFloat(tag, f);
        editor.apply();
    }

    public float getFloat(String tag, float f) {
        return pref.getFloat(tag, f);
    }


    public void clearAll() {
        // Removes every key in the file through a fresh editor rather than the shared one.
        pref.edit().clear().apply();
    }

}
