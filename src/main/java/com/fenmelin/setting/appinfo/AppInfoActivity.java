package com.fenmelin.setting.appinfo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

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
        initializeActionBar();

        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvAppName = findViewById(R.id.tvAppName);
        TextView tvVersion = findViewById(R.id.tvVersion);

        if ("AppInfo".equals(getIntent().getStringExtra("isAppInfo"))) {
            tvTitle.setText("APP INFO");
        }
        tvAppName.setText(getString(R.string.app_name));
        tvVersion.setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
    }

    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup viewActionBar = (ViewGroup) getLayoutInflater().inflate(R.layout.view_action_bar, null);
        viewActionBar.findViewById(R.id.tvTitleCenter).setVisibility(View.VISIBLE);
        viewActionBar.findViewById(R.id.ibBack).setVisibility(View.VISIBLE);
        viewActionBar.findViewById(R.id.ibMenu).setVisibility(View.INVISIBLE);
        viewActionBar.findViewById(R.id.tvDate).setVisibility(View.GONE);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewActionBar, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
    }
}
