/*
 * onCreate checks the radio button that matches userBean's current setting. onBtnClickSave
 * compares the choice with that setting: it closes when nothing changed, saves daily at once, and
 * saves average only after the dialog is accepted. saveNutritionNeeds checks the network and
 * writes the value. Only on success does it update userBean and both pref flags, then close. A
 * failed write leaves the local state and flags as they were.
 */
package com.fenmelin.setting.nutritionNeed;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;


import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FirebaseConstant;

/**
 * Chooses daily or average nutrition needs, saved as users/<key>/nutritionneedisdaily. A change
 * sets the carbohydrate and protein pref flags, so those screens clear their g/kg overrides once.
 */
public class NutritionNeedsActivity extends BaseActivity {

    /**
     * Only the daily button is kept, since Save reads the choice from it alone.
     */
    private RadioButton rbDaily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_needs);
        showBackActionBar();

        rbDaily = findViewById(R.id.rbDaily);
        RadioButton rbAverage = findViewById(R.id.rbAverage);
        if (userBean.isNutritionneedisdaily()) {
            rbDaily.setChecked(true);
        } else {
            rbAverage.setChecked(true);
        }
    }

    public void onBtnClickSave(View view) {
        final boolean isDaily = rbDaily.isChecked();
        // With no change there is no write, so the pref flags are not set needlessly.
        if (isDaily == userBean.isNutritionneedisdaily()) {
            exitActivityWithAnimation();
        } else if (isDaily) {
            saveNutritionNeeds(true);
        } else {
            // Average needs are confirmed first; the dialog's positive button reads "Accept".
            showAlertDialog(this, getString(R.string.alert_average_nutrition), true, (dialog, which) -> saveNutritionNeeds(false));
        }
    }

    private void saveNutritionNeeds(final boolean isDaily) {
        // The network check sits here so that it also covers the path through the confirm dialog.
        if (!FirebaseConstant.isOnline(this)) {
            showAlertDialog(this, getString(R.string.alert_network), false, null);
            return;
        }
        showSpinner(this);
        mDatabase.child("users").child(userBean.getUserKey()).child("nutritionneedisdaily").setValue(isDaily)
                .addOnCompleteListener(task -> {
                    hideSpinner();
                    if (task.isSuccessful()) {
                        // The local userBean changes only after the server accepts the value, so
                        // it never runs ahead of the database.
                        userBean.setNutritionneedisdaily(isDaily);
                        setNutritionNeedsStatusForCarbsIntoPref(this, true);
                        setNutritionNeedsStatusForProtienIntoPref(this, true);
                        exitActivityWithAnimation();
                    } else {
                        // Any failed write gets the network alert, whatever the cause.
                        showAlertDialog(this, getString(R.string.alert_network), false, null);
                    }
                });
    }
}
