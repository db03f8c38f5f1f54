/*
 * Decides whether a newer app version exists and publishes the answer as a Boolean LiveData that
 * the splash screen observes. checkVersionUpdate first asks the Play Core update API. On success
 * it publishes whether an update is available. On failure it falls back to GetVersionCode, whose
 * reported store version is compared with the installed versionName. Each fallback path ends in a
 * setValue, including errors, which publish false.
 */
package com.fenmelin.splash;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.utils.GetVersionCode;

public class SplashViewModel extends ViewModel {

    /**
     * Holds no value at first, so observers receive nothing until a check finishes.
     */
    private final MutableLiveData<Boolean> versionUpdate = new MutableLiveData<Boolean>();

    public LiveData<Boolean> getVersionUpdate(){
        return versionUpdate;
    }

    public void checkVersionUpdate(Context context) {
        // A new manager is created on every call, including each onRestart.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> versionUpdate.setValue(
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE))
                .addOnFailureListener(e -> {
                    checkPlayStoreVersion(context);
                });
    }

    private void checkPlayStoreVersion(Context context) {
        new GetVersionCode(context, new GetVersionCode.onAppVersionCodeCheckListener() {
            @Override
            public void onGetVersion(String currentVersion) {
                try {
                    String version = FuelogicsApplication.getInstance().getPackageManager().getPackageInfo(FuelogicsApplication.getInstance().getPackageName(), 0).versionName;
                    // A missing or empty store version counts as no update.
                    if (currentVersion == null || currentVersion.isEmpty()) {
                        versionUpdate.setValue(false);
                    } else {
                        // Only a store version newer than the installed one counts as an update. For
                        // example, installed "1.2" against store "1.3" gives true, but "1.4"
                        // against "1.3" gives false.
                        versionUpdate.setValue(isStoreVersionNewer(version, currentVersion));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // If the installed version cannot be read, false is published so startup still
                    // continues.
                    versionUpdate.setValue(false);
                }
            }

            @Override
            public void onException(String message) {
                versionUpdate.setValue(false);
            }
        }).execute();
    }

    /**
     * Compares dot-separated segments from left to right, treating missing segments as "0". For
     * example, "1.2" against "1.2.1" compares 0 with 1 in the third segment, giving true. "2.0"
     * against "2" gives false.
     */
    private static boolean isStoreVersionNewer(String installed, String store) {
        String[] a = installed.trim().split("\\.");
        String[] b = store.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].trim() : "0";
            String y = i < b.length ? b[i].trim() : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
            } catch (NumberFormatException e) {
                // Used when a segment is not an integer or is out of int range. For example, "2b"
                // against "10" compares as text; '2' sorts after '1', so the result is positive.
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                // A negative result means the installed segment is smaller, so the store version
                // is newer.
                return c < 0;
            }
        }
        // All segments are equal, so there is no update.
        return false;
    }
}
