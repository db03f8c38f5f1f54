/*
 * Lists a user's reminders, read from Firebase. getReminderList fills reminderList and builds a
 * parallel list of display rows in the same loop, so row positions match list indexes. The click
 * listener set in onCreate relies on this when it picks the bean for a tapped row. tvEmpty is
 * shown only when the read returns no reminders. The read runs from onResume, after the
 * screen-view hit is sent.
 */
package com.fenmelin.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.ReminderBean;
import com.fenmelin.component.DateFormatConversion;

import java.util.ArrayList;

/**
 * Lists the reminders under users/<key>/reminderlisting. A tap opens ReminderActivity with the
 * "bean" extra to edit that reminder; Add opens it with the "add" extra. The list is read again on
 * every resume, so it shows what ReminderActivity saved.
 */
public class ReminderListActivity extends BaseActivity {

    @BindView(R.id.lvReminder)
    ListView lvReminder;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Holds the beans in row order. It is filled only by getReminderList and read by the click
     * listener.
     */
    private final ArrayList<ReminderBean> reminderList = new ArrayList<>();
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list);
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        ButterKnife.bind(this);
        showBackActionBar();
        lvReminder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes reminderList directly, which holds because each row was added
                // alongside its bean.
                startActivitywithAnimation(new Intent(ReminderListActivity.this, ReminderActivity.class)
                        .putExtra("bean", reminderList.get(position)), false);
            }
        });
    }

    private void getReminderList() {
        // This is a single read, not a live listener, so later changes show up only on the next
        // resume.
        mDatabase.child("users").child(userBean.getUserKey()).child("reminderlisting").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first so that repeated resumes replace the list rather than append
                // duplicates to it.
                reminderList.clear();
                ArrayList<String> rows = new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ReminderBean reminderBean = ds.getValue(ReminderBean.class);
                    reminderList.add(reminderBean);
                    // Each row is the reminder text over its date, reparsed from the stored
                    // 24-hour pattern (kk runs 1 to 24) into weekday, month, day and a 12-hour
                    // time with AM/PM.
                    rows.add(reminderBean.getRemindertext() + "\n" + DateFormatConversion.stringToStringconversion(
                            reminderBean.getReminderdate(), "yyyy-MM-dd kk:mm:ss", "EEE MMM dd, hh:mm aa"));
                }
                // A new adapter is set on every read, replacing the previous rows entirely.
                lvReminder.setAdapter(new ArrayAdapter<>(ReminderListActivity.this, android.R.layout.simple_list_item_1, rows));
                tvEmpty.setVisibility(reminderList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void onBtnClickAddReminder(View view) {
        startActivitywithAnimation(new Intent(this, ReminderActivity.class).putExtra("add", true), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Reminder List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The list is reloaded on each resume, after the analytics hit.
        getReminderList();
    }
}
