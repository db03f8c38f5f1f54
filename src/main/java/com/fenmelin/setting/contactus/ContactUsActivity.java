/*
 * Reads the message, refuses an empty one with an alert, and otherwise hands a prepared mail to
 * another app. The app name becomes the subject and the message becomes the body.
 */
package com.fenmelin.setting.contactus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.StringChecker;

/**
 * Lets the user write to the app's makers: Send hands the message to the system's mail composer,
 * addressed to R.string.contact_email.
 */
public class ContactUsActivity extends BaseActivity {

    private EditText etDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        showBackActionBar();
        etDesc = findViewById(R.id.etDesc);
    }

    public void onBtnClickSend(View view) {
        String message = StringChecker.getValidData(etDesc);
        if (!StringChecker.isValidString(message)) {
            showAlertDialog(this, getString(R.string.str_please_enter_value), false, null);
            return;
        }
        // ACTION_SENDTO with a mailto: URI narrows the handlers to mail apps rather than every
        // share target.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, message);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showAlertDialog(this, getString(R.string.alert_no_mail_app), false, null);
        }
    }
}
