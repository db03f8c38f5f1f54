/*
 * Shows the ResourceModel handed in by SubMenuActivity, after the back action bar is set up.
 */
package com.fenmelin.setting.Resources;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;


import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.StringChecker;
import com.fenmelin.setting.submenu.ResourceModel;

/**
 * Shows one resource entry, the ResourceModel in the "resourceData" extra: its name, its content
 * (which may carry HTML) and its web link, if it has one.
 */
public class ResourcesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);
        showBackActionBar();

        // SubMenuActivity puts the tapped entry from its sorted list under this key.
        ResourceModel resourceModel = (ResourceModel) getIntent().getSerializableExtra("resourceData");
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvWebUrl = findViewById(R.id.tvWebUrl);

        // A ResourceModel field stays null when its node had no such child, so each value goes
        // through StringChecker before it is displayed.
        tvTitle.setText(StringChecker.getValidData(resourceModel.getName()));
        tvContent.setText(Html.fromHtml(StringChecker.getValidData(resourceModel.getContent())));
        // LinkMovementMethod makes links inside the HTML content tappable rather than plain styled
        // text.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // The link view is hidden rather than left empty when no usable URL is present.
        if (StringChecker.isValidString(resourceModel.getWeburl())) {
            tvWebUrl.setText(resourceModel.getWeburl());
        } else {
            tvWebUrl.setVisibility(View.GONE);
        }
    }
}
