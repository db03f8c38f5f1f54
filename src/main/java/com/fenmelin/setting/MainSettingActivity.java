/*
 * Shows the settings menu: onCreate builds a custom action bar with the current date, and each
 * button handler opens another screen through BaseActivity's animated start helper. The review
 * button records an achievement before opening the store page. The subscription button chooses a
 * screen from two stored flags and the app-wide PurchaseHelper. Logout wipes stored preferences
 * and the inherited user state, then returns to login in a fresh task. The FAQ button reads the
 * Firebase resources node once and opens the first entry named FAQ.
 */
package com.fenmelin.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.diaryDetail.DiaryDetailActivity;
import com.fenmelin.login.LoginActivity;
import com.fenmelin.profile.ProfileActivity;
import com.fenmelin.progress.ProgressActivity;
import com.fenmelin.reminder.ReminderListActivity;
import com.fenmelin.setting.Resources.ResourcesActivity;
import com.fenmelin.setting.appinfo.AppInfoActivity;
import com.fenmelin.setting.contactus.ContactUsActivity;
import com.fenmelin.setting.submenu.ResourceModel;
import com.fenmelin.setting.submenu.SubMenuActivity;
import com.fenmelin.subscription.MySubscriptionActivity;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.Utils;

public class MainSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        ButterKnife.bind(this);
        initializeActionBar();
    }

    private void initializeActionBar() {

        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that supplies one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));

        ViewGroup viewActionBar = (ViewGroup) getLayoutInflater().inflate(
                R.layout.view_action_bar, null);

        ImageView text_title = (ImageView) viewActionBar.findViewById(R.id.tvTitleCenter);
        ImageButton ibMenu = (ImageButton) viewActionBar.findViewById(R.id.ibMenu);
        ImageButton ibBack = (ImageButton) viewActionBar.findViewById(R.id.ibBack);
        TextView txtDate = (TextView) viewActionBar.findViewById(R.id.tvDate);


        text_title.setVisibility(View.VISIBLE);
        txtDate.setVisibility(View.VISIBLE);
        ibBack.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the menu button's space in the bar layout.
        ibMenu.setVisibility(View.INVISIBLE);

        // Uses the inherited calendar, so it must be set before this activity is created; logout
        // sets it to null.
        txtDate.setText(DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "EEE MMM dd").toUpperCase());

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Home and title display are turned off so only the inflated custom view fills the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewActionBar, params);

    }

    @Override
    public void onBtnClickBack(View view) {
        exitSettingActivityWithAnimation();
    }

    public void onBtnClickProfile(View view) {
        startActivitywithAnimation(new Intent(MainSettingActivity.this, ProfileActivity.class), false);
    }

    public void onBtnClickSetting(View view) {
        // SubMenuActivity is opened with menuFor 0 here and 1 in onBtnClickResource, so the extra
        // is what tells the two entries apart.
        startActivitywithAnimation(new Intent(MainSettingActivity.this, SubMenuActivity.class).putExtra("menuFor", 0), false);
    }

    public void onBtnClickDiaryDetail(View view) {
        startActivitywithAnimation(new Intent(this, DiaryDetailActivity.class), true);
    }

    public void onBtnClickProgress(View view) {
        startActivitywithAnimation(new Intent(this, ProgressActivity.class).putExtra("menuFor", 2), false);
    }

    public void onBtnClickResource(View view) {
        startActivitywithAnimation(new Intent(MainSettingActivity.this, SubMenuActivity.class).putExtra("menuFor", 1), false);
    }

    public void onBtnClickNotification(View view) {
        startActivitywithAnimation(new Intent(this, ReminderListActivity.class), true);
    }

    public void onBtnClickContactUs(View view) {
        startActivitywithAnimation(new Intent(MainSettingActivity.this, ContactUsActivity.class), false);
    }

    public void onBtnClickAppInfo(View view) {
        startActivitywithAnimation(new Intent(MainSettingActivity.this, AppInfoActivity.class).putExtra("isAppInfo", "AppInfo"), false);
    }

    public void onBtnClickReviewUs(View view) {
        // The store page opens only from onCompleted, so it waits for addAchievement to finish; if
        // that callback never comes, nothing opens.
        showAlertDialog(MainSettingActivity.this, getResources().getString(R.string.alert_rating_us), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.addAchievement(MainSettingActivity.this, 41, userBean, new Utils.OnAchievementCompletion() {
                    @Override
                    public void onCompleted() {
                        Debug.trace("Package Name ::-> ", "" + getApplicationContext().getPackageName());
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                });
            }
        });

    }

    public void onBtnClickFAQ(View view) {
        getResourceData();
    }

    /**
     * Users flagged as purchased or canceled go straight to MySubscriptionActivity. Otherwise
     * checkSubscribedOrNot runs only when the app-wide helper exists and reports a live
     * connection; in every other case the tap does nothing.
     */
    public void onBtnClickMySubscription(View view) {

        if (getBooleanValueIntoPref(MainSettingActivity.this, "is_purchased") || getBooleanValueIntoPref(MainSettingActivity.this, "is_canceled")) {
          startActivitywithAnimation(new Intent(this, MySubscriptionActivity.class), false);
        } else {
            if (FuelogicsApplication.getInstance().purchaseHelper != null
                    && FuelogicsApplication.getInstance().purchaseHelper.ismIsServiceConnected()) {
                checkSubscribedOrNot();
            }
        }
    }

    public void onBtnClickLogout(View view) {

        showAlertDialog( MainSettingActivity.this, getResources().getString(R.string.alert_logout), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Preferences are cleared and the inherited fields reset so this user's data is
                // not carried into the next sign-in within the same process.
                clearUserPref( MainSettingActivity.this );
                userBean = null;
                userDataSnapShot = null;
                mDatabase = null;
                tempUserBean = null;
                sportsList = null;
                fuelDataSnapShot = null;
                calendar = null;
                loadDialog = null;
                fuelAdjusmentValue = 0;
                fuelPeriodDate = "";
                fuelIsQualify = false;

                // CLEAR_TASK with NEW_TASK discards the existing back stack, so pressing back from
                // LoginActivity cannot return to a signed-out screen.
                MainSettingActivity.this.exitActivityWithAnimation(new Intent( MainSettingActivity.this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitSettingActivityWithAnimation();
    }

  public void onClickDate(View view) {
   Utils.showCustomCalenderWithCompletedDay(MainSettingActivity.this, false);
  }

    /**
     * Shows the spinner, reads resources once and opens ResourcesActivity for the first child
     * whose name is FAQ in any letter case.
     */
    public void getResourceData() {
        showSpinner(MainSettingActivity.this);
        // The data is read once, so later changes under "resources" do not reopen
        // ResourcesActivity; the spinner is hidden once the data arrives or on error.
        mDatabase.child("resources").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                hideSpinner();
                // Children are visited in snapshot order, and the break after starting the
                // activity means at most one screen opens; if no child is named FAQ, nothing opens
                // and only the spinner is hidden.
                for(DataSnapshot dsp : dataSnapshot.getChildren()) {
                    ResourceModel resourceModel = new ResourceModel();
                    //Getting the data from snapshot
                    resourceModel.setKey(dsp.getKey());
                    if(dsp.hasChild("name")){

                        // Any child with a name other than FAQ is skipped with continue before its
                        // other fields are read; for example, a child named Terms never reaches
                        // the checks below.
                        if(dsp.child("name").getValue().toString().toUpperCase().equalsIgnoreCase("FAQ")){
                            resourceModel.setName(dsp.child("name").getValue().toString().toUpperCase());
                        }else{
                            continue;
                        }
                        // content, order and weburl are optional and are copied as strings only
                        // when present.
                        if(dsp.hasChild("content")) {
                            resourceModel.setContent(dsp.child("content").getValue().toString());
                        }
                        if(dsp.hasChild("order")) {
                            resourceModel.setOrder(dsp.child("order").getValue().toString());
                        }
                        if(dsp.hasChild("weburl")){
                            resourceModel.setWeburl(dsp.child("weburl").getValue().toString());
                        }
                    }
                    if(resourceModel.getName().equalsIgnoreCase("FAQ")){
                        Intent intent = new Intent(MainSettingActivity.this,ResourcesActivity.class);
                        // Passing the model as an extra needs ResourceModel to be Serializable or
                        // Parcelable for this putExtra call to compile.
                        intent.putExtra("resourceData",resourceModel);
                        startActivitywithAnimation(intent,false);
                        break;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Hiding the spinner here as well keeps a failed read from leaving it on screen.
                hideSpinner();

                //handle databaseError
                Toast.makeText(MainSettingActivity.this,"error",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
