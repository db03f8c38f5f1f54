/*
 * Fetches the store's details page for this app's package and extracts the listed version from the
 * HTML with a regular expression. doInBackground builds the URL, reads the whole page as UTF-8 and
 * returns the match. On an I/O failure it returns null and records the message in errorMessage.
 * onPostExecute then chooses the listener call by whether the result is null. errorMessage is
 * written on the worker thread and read only after AsyncTask hands the result to the main thread.
 * As with any AsyncTask, an instance can be executed once.
 */
package com.fenmelin.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version name the store lists for this package, off the main thread, and reports it
 * on the main thread: onGetVersion with the name ("" when the page shows none), or onException
 * when the page can't be read.
 */
public class GetVersionCode extends AsyncTask<Void, Void, String> {

    /**
     * The store's details page that SplashActivity.goToPlayStore opens; the package name is
     * appended. The system property fenmelin.store, when set, replaces the base URL (runs point
     * it at a stand-in).
     */
    private static final String STORE_PAGE = "store/apps/details?id=";
    /**
     * Applies to the connect and to each read, so a stalled page fails after 10 s with an
     * IOException.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Captures the text after the softwareVersion tag's closing bracket, up to the next "<". For
     * example, itemprop="softwareVersion"> 2.4.1 < captures "2.4.1 ", which is trimmed to "2.4.1".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]+)<");

    private final String packageName;
    private final onAppVersionCodeCheckListener listener;
    private String errorMessage;

    public GetVersionCode(Context context, onAppVersionCodeCheckListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("fenmelin.store", "https://play.google.com/") + STORE_PAGE + packageName + "&hl=en").openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null)
                    page.append(line).append('\n');
            } finally {
                // Runs after the reader closes, even when reading throws.
                connection.disconnect();
            }
            Matcher matcher = VERSION_PATTERN.matcher(page);
            // An empty string, not null, when nothing matches, so a page without a version still
            // goes to onGetVersion.
            return matcher.find() ? matcher.group(1).trim() : "";
        } catch (IOException e) {
            Debug.trace("GetVersionCode", "" + e);
            // String.valueOf turns a null message into "null", so onException always receives
            // text.
            errorMessage = String.valueOf(e.getMessage());
            // null is the failure signal for onPostExecute; a successful read never yields null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String currentVersion) {
        if (currentVersion == null)
            listener.onException(errorMessage);
        else
            listener.onGetVersion(currentVersion);
    }

    public interface onAppVersionCodeCheckListener {
        void onGetVersion(String currentVersion);

        void onException(String message);
    }
}
