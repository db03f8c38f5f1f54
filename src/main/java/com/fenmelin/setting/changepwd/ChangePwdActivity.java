/*
 * onBtnClickChangePwd checks the fields and then the network, in a fixed order, and shows only the
 * first failing alert. It calls changePassword only when every check passes. changePassword shows
 * a spinner and re-authenticates with the old password. It then nests the update inside that
 * sign-in callback, so the new password is set only after the old one is confirmed. Every path
 * hides the spinner before it shows an alert.
 */
package com.fenmelin.setting.changepwd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;
import com.fenmelin.base.StringChecker;

/**
 * Changes the signed-in user's password. The current password is checked by signing in with it,
 * then the new one is set, users/<uid>/ffpassword is cleared so that login goes on normally, and
 * the remembered credentials follow the new password.
 */
public class ChangePwdActivity extends BaseActivity {

    private EditText etOldPwd, etNewPwd, etConfirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        showBackActionBar();
        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etConfirmPwd = findViewById(R.id.etConfirmPwd);
    }

    public void onBtnClickChangePwd(View view) {
        // The confirm field is read only later, inside its own check.
        String oldPwd = StringChecker.getValidData(etOldPwd);
        String newPwd = StringChecker.getValidData(etNewPwd);
        if (!StringChecker.isValidString(oldPwd)) {
            showAlertDialog(this, getString(R.string.alert_enter_pwd), false, null);
        } else if (StringChecker.getStringLength(newPwd) <= getResources().getInteger(R.integer.min_length_pwd)) {
            showAlertDialog(this, getString(R.string.alert_invalid_pwd), false, null);
        } else if (!newPwd.equals(StringChecker.getValidData(etConfirmPwd))) {
            showAlertDialog(this, getString(R.string.alert_invalid_confirm_pwd), false, null);
        } else if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
        } else {
            changePassword(oldPwd, newPwd);
        }
    }

    private void changePassword(String oldPwd, final String newPwd) {
        showSpinner(this);
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signing in again with the current email and the typed old password is what proves that
        // password; a failure stops here with the invalid-password alert.
        auth.signInWithEmailAndPassword(auth.getCurrentUser().getEmail(), oldPwd).addOnCompleteListener(signIn -> {
            if (!signIn.isSuccessful()) {
                hideSpinner();
                showAlertDialog(this, getString(R.string.alert_firebase_invalide_password), false, null);
                return;
            }
            // The user is read again after the fresh sign-in, so the update runs on that session.
            final FirebaseUser user = auth.getCurrentUser();
            user.updatePassword(newPwd).addOnCompleteListener(task -> {
                hideSpinner();
                if (task.isSuccessful()) {
                    // Written as 0 without waiting on the result; the alert below does not depend
                    // on this write.
                    mDatabase.child("users").child(user.getUid()).child("ffpassword").setValue(0);
                    // The temporary credentials are always updated. The saved ones are overwritten
                    // only if some already exist, so nothing is remembered that was not before.
                    setTempUserDetailsIntoPref(this, user.getEmail(), newPwd);
                    if (getUserDetailsIntoPref(this) != null) {
                        setUserDetailsIntoPref(this, user.getEmail(), newPwd);
                    }
                    // The screen closes only when the dialog's button is pressed, not when the
                    // alert appears.
                    showAlertDialog(this, getString(R.string.alert_pwd_changed), false, (dialog, which) -> exitActivityWithAnimation());
                } else {
                    // A failed update shows Firebase's own error message.
                    showAlertDialog(this, task.getException().getMessage(), false, null);
                }
            });
        });
    }
}
