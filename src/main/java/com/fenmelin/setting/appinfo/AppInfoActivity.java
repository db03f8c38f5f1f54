/*
 * Fills in the heading, the app name from resources and the version from the build config, under
 * the back action bar.
 */
package com.fenmelin.setting.appinfo;

import android.os.Bundle;
import android.widget.TextView;


import com.fenmelin.BuildConfig;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;

/**
 * Shows the app's name and version. The menu opens it with the String extra "isAppInfo" set to
 * "AppInfo", which gives the screen its heading.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        showBackActionBar();

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvAppName = findViewById(R.id.tvAppName);
        TextView tvVersion = findViewById(R.id.tvVersion);

        // Calling equals on the literal means a missing extra (null) simply leaves the layout's
        // own title in place.
        if ("AppInfo".equals(getIntent().getStringExtra("isAppInfo"))) {
            tvTitle.setText("APP INFO");
        }
        tvAppName.setText(getString(R.string.app_name));
        // For example, VERSION_NAME "1.2" with VERSION_CODE 5 shows "Version 1.2 (5)".
        tvVersion.setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
    }
}
