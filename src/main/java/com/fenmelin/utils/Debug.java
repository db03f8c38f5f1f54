/*
 * Sends debug messages to logcat and can also append them, one per line, to a text file in
 * external storage. Both trace overloads check isDebug first and write to the file only when
 * isPersistant is also true.
 */
package com.fenmelin.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenmelin.R;
import com.fenmelin.base.FuelogicsApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Debug {

    private static final String TAG = "tag";
    /**
     * Worked out once, when the class first loads, from the app name read through
     * FuelogicsApplication.getInstance(); appendLog joins it to the external storage root.
     */
    private static final String LOG_FILE_NAME = "/" + FuelogicsApplication.getInstance().getString(R.string.app_name) + ".txt";
    private static boolean isDebug = false;
    private static boolean isPersistant = false;

    public static void trace(String data) {
        //if debug is enabled, it will print the log
        if (isDebug) {
            // An empty or null message skips logcat but still goes to the file; a null message is
            // written as the text null.
            if (!TextUtils.isEmpty(data))
                Log.d(TAG, data);
            if (isPersistant)
                appendLog(data);
        }
    }

    public static void trace(String tag, String data) {
        //if debug is enabled, it will print the log
        if (isDebug) {
            // Logcat needs both tag and message to be non-empty, and the file gets only the
            // message, never the tag.
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(data))
                Log.d(tag, data);
            if (isPersistant)
                appendLog(data);
        }
    }

    private static void appendLog(String text) {
        // Each call opens the file, appends one line and closes it; an IOException is only printed
        // and never reaches the caller.
        File logFile = new File(Environment.getExternalStorageDirectory() + LOG_FILE_NAME);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
