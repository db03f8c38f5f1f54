/*
 * Gathers static helpers the app's screens call: version lookup, dp/px conversion, a
 * handler-driven progress-bar animation, scheduling and cancelling one-time reminder alarms,
 * several rounding routines, and writes under users/<userKey> in the Firebase Realtime Database.
 * Achievement recording reads the user's achievements node, or the cached snapshot held by
 * BaseActivity, and sets achieved/position<N> to true when it is absent. It then shows a dialog
 * built from the application's achievement map and reports back through OnAchievementCompletion.
 * The fuel adjustment counter stamps a server time on the user node, reads the node back, and may
 * record achievements. The one static Handler drives every queued progress-bar frame.
 */
package com.fenmelin.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.Constant;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.CalendarDayDecoratorActivity;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.component.ProgressDrawable;
import com.fenmelin.reminder.AlarmReceiver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helper methods used across the app.
 */
public class Utils {

    /**
     * The no-argument constructor binds to the Looper of whichever thread first initialises this
     * class, so every runnable posted by loadData runs on that thread.
     */
    private static Handler handler = new Handler();

    /**
     * Returns null when the package manager cannot find this app's own package; the exception is
     * printed, not rethrown.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Dividing by density and casting truncates toward zero, e.g. 100 px at density 2.625 gives
     * 38.09, returned as 38 dp.
     */
    public static int pxToDp(int px) {
        // The system metrics carry the device's display density.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    /**
     * applyDimension multiplies by the density and the cast truncates, e.g. 10 dp at density 2.625
     * gives 26.25, returned as 26 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * This method for moving to next screen
     */
    public static void showCustomCalenderWithCompletedDay(AppCompatActivity activity, boolean isDashboard) {
        // The calendar screen receives the flag under the key "isDashboard"; the transition
        // override must follow startActivity to replace the default animation for that launch.
        Intent i = new Intent(activity, CalendarDayDecoratorActivity.class);
        i.putExtra("isDashboard", isDashboard);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_out_left);
    }


    /**
     * Steps the bar from startCount up to serviceConsumed inclusive, one step every
     * Constant.DELAY_INTERVAL ms; if startCount is already above serviceConsumed, nothing is
     * drawn.
     */
    public static void loadData(int startCount, int serviceConsumed, final ProgressBar progressBar, int fbColor, int bgclor) {
        // A one-element array lets the anonymous Runnable change the counter, because captured
        // locals must be effectively final.
        final int[] count = {startCount};
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each frame builds a fresh drawable for the current count; with startCount 0 and
                // serviceConsumed 3 there are four frames, 0 to 3, and then the runnable stops
                // reposting itself.
                if (count[0] <= serviceConsumed) {
                    ProgressDrawable progressDrawable = new ProgressDrawable(fbColor, bgclor, 0xFFFFFF, count[0]);

                    progressBar.setProgressDrawable(progressDrawable);
                    progressBar.setProgress(count[0]);
                    count[0]++;
                    handler.postDelayed(this, Constant.DELAY_INTERVAL);//here you can give time in m seconds
                }
            }

        };
        // The first frame is posted rather than run directly, so even it runs on the handler's
        // thread.
        handler.post(runnable);
    }

    /**
     * position picks the fire time from today: 1 is today at 20:00, 2 tomorrow at 11:00, 3 three
     * days on at 15:00, 4 fourteen days on at 15:00, any other value today at 00:00. A time
     * already past is not moved forward here.
     */
    public static void setPushNotification(Context context, int position) {
        Calendar calendar = Calendar.getInstance();
        long currentDateTimeLong = System.currentTimeMillis();
        calendar.setTimeInMillis(currentDateTimeLong);
        int hour ;
        switch (position) {
            case 1:
                hour = 20;
                break;
            case 2:
                calendar.add(Calendar.DATE, 1);
                hour = 11;
                break;
            case 3:
                calendar.add(Calendar.DATE, 3);
                hour = 15;
                break;
            case 4:
                calendar.add(Calendar.DATE, 14);
                hour = 15;
                break;
            default:
                hour = 0;
                break;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        // The formatted string is used only for the trace below.
        String pushnotificationTime = DateFormatConversion.dateToStringConversion(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");

        Debug.trace("pushnotificationTime", pushnotificationTime);

        Intent myIntent = new Intent(context, AlarmReceiver.class);
        myIntent.putExtra("isNotification",position);
        // position is both the request code and the "isNotification" extra, so each position has
        // its own PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one with
        // the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, position, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmUtils.setOneTimeAlarm(context, pendingIntent, calendar);
    }

    /**
     * This method for cancelling push notification.
     */
    public static void cancelPushNotification(Context context, int postion) {
        // PendingIntent matching ignores extras, so this extra-less intent with the same request
        // code matches the one built in setPushNotification and cancels that position's alarm.
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, postion, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmUtils.cancelAlarm(context, pendingIntent);
    }

    /**
     * Groups thousands and keeps at most one decimal with DecimalFormat's default half-even
     * rounding and the default locale's symbols, e.g. 1234567.25 gives "1,234,567.2" in an English
     * locale and 3.0 gives "3"; "0.0" is returned only if formatting throws.
     */
    public static String mathRound(double number) {
        DecimalFormat decimalFormat= null;
        String formattedNumber="0.0";
        try {
            decimalFormat = new DecimalFormat("###,###,###.#");
            formattedNumber= decimalFormat.format(number);

        }catch (Exception e){
        }
        return formattedNumber;

    }

    /**
     * round off funcation
     * @param number
     * @return
     */
    public static double roundHalf(double number){

        String formattedNumber;
        // Locale.US fixes the decimal point so parseDouble can read the string back; rounding to
        // five decimals first removes floating noise, e.g. 2.7499999999 becomes 2.75.
        DecimalFormat decimalFormat= new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
        formattedNumber=decimalFormat.format(number);
        number=Double.parseDouble(formattedNumber);

        double fractionPart, check, plus;
        plus = 0.5;
        int wholePart;

        // The cast truncates toward zero, so for a negative input the fraction computed below is
        // zero or negative.
        wholePart = (int) number;                   //get the whole part
        check = wholePart;                          //if number positive ...
        fractionPart = number-check;                //... get fraction part and compute diff

        // Snaps to the nearest half: 2.2 gives 2.0, 2.3 gives 2.5, 2.8 gives 3.0; a negative
        // fraction is always below 0.25, so -2.8 gives -2.0.
        if( fractionPart < 0.25 )
            return check;
        else if( fractionPart < 0.75 )
            return check + plus;
        else
            return check + 1;
    }



    // Function to round off All value
    public static int roundToInt(double number){
        int returnValue;

        // Same five-decimal, Locale.US normalisation as roundHalf, applied before splitting off
        // the fraction.
        DecimalFormat decimalFormat= new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
        String formattedNumber=decimalFormat.format(number);
        number=Double.parseDouble(formattedNumber);

        double fractionPart, check;
        int wholePart;

        wholePart = (int) number;                   //get the whole part
        check = wholePart;                          //if number positive ...
        fractionPart = number-check;              //... get fraction part and compute diff

        // Halves round up, e.g. 3.5 gives 4 and 3.49 gives 3; a negative input has a non-positive
        // fraction, so -3.7 gives -3.
        if( fractionPart < 0.5 )
            returnValue= (int) check;
        else
            returnValue= (int) check+1;

        return returnValue;
    }


    /**
     * Rounds the magnitude and restores the sign, so halves go away from zero: 2.5 gives 3, -2.5
     * gives -3, -2.4 gives -2; zero takes the else branch and gives 0.
     */
    public static int roundFuelValueIOS(double number){

        if (number>0){
            int returnValue;

            DecimalFormat decimalFormat= new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
            String formattedNumber=decimalFormat.format(number);
            number=Double.parseDouble(formattedNumber);

            double fractionPart, check;
            int wholePart;

            wholePart = (int) number;                   //get the whole part
            check = wholePart;                          //if number positive ...
            fractionPart = number-check;              //... get fraction part and compute diff

            if( fractionPart < 0.5 )
                returnValue= (int) check;
            else
                returnValue= (int) check+1;

            return returnValue;
        }
        else{
            double positiveNumber = Math.abs(number);
            int returnValue;

            DecimalFormat decimalFormat= new DecimalFormat("#0.00000", DecimalFormatSymbols.getInstance(Locale.US));
            String formattedNumber=decimalFormat.format(positiveNumber);
            positiveNumber=Double.parseDouble(formattedNumber);

            double fractionPart, check;
            int wholePart;

            wholePart = (int) positiveNumber;                   //get the whole part
            check = wholePart;                          //if number positive ...
            fractionPart = positiveNumber-check;              //... get fraction part and compute diff

            // The cast applies before the multiplication; e.g. magnitude 2.6 has whole part 2 and
            // fraction 0.6, so 3 is negated to -3.
            if( fractionPart < 0.5 )
                returnValue= (int) check*-1;
            else
                returnValue= ((int) check+1)*-1;

            return returnValue;
        }
    }



    /**
     * This method add achividement to server. It checks if not aready achived.
     * @param context context
     * @param position add achievement position
     * @param userBean user object
     * @param onDismissListener listener
     */
    public static void addAchievement(final Context context, final int position, final UserBean userBean, final  OnAchievementCompletion onDismissListener){
        // The spinner is shown only for BaseActivity contexts, but onCancelled hides it without
        // that check.
        if(context instanceof BaseActivity)
            BaseActivity.showSpinner(context);
        DatabaseReference databaseReferenceUsers = FirebaseDatabase.getInstance().getReference("users");
        // Reads users/<userKey>/achievements once; a single-value listener is removed after its
        // first callback.
        DatabaseReference databaseAchievements = databaseReferenceUsers.child(userBean.getUserKey()).child("achievements");
        databaseAchievements.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Debug.trace("gotUserData");
                // A missing achieved node and a missing position<N> child are handled alike: write
                // true, then show the dialog. Only an existing child skips both and completes
                // directly. The write is not awaited before the dialog.
                if (snapshot.child("achieved").getValue() == null)
                {
                    FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("achievements").child("achieved").child("position"+position).setValue(true);
                    if(context instanceof BaseActivity)
                        BaseActivity.hideSpinner();
                    // The listener is passed to the dialog step, which either hands it to the
                    // achievement dialog or completes at once when no resource exists.
                    showCustomDialogOfAchievement(context,"position"+position,onDismissListener);
                } else if (snapshot.child("achieved").hasChild("position"+position)) {
                    if(context instanceof BaseActivity)
                        BaseActivity.hideSpinner();
                    if(onDismissListener!= null)
                        onDismissListener.onCompleted();
                }
                else
                {
                    FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("achievements").child("achieved").child("position"+position).setValue(true);
                    if(context instanceof BaseActivity)
                        BaseActivity.hideSpinner();
                    showCustomDialogOfAchievement(context,"position"+position,onDismissListener);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read the spinner shown above is hidden here.
                Debug.trace("gotUserData","onCancelled");
                // Completion is reported even when the read fails, so callers still go on.
                BaseActivity.hideSpinner();
                if(onDismissListener!= null)
                    onDismissListener.onCompleted();
            }
        });
    }


    /**
     * This method adds achievements that are not present in the cached user snapshot
     * @param context context
     * @param position position list
     * @param userBean userbean
     * @param onCompletion lisnter
     */
    public static void addAchievement(Context context, List<Integer> position, UserBean userBean, OnAchievementCompletion onCompletion) {
        // Works from BaseActivity.userDataSnapShot, a cached copy of the user node, not a fresh
        // read. No dialog is shown, and completion is called once, synchronously, whether or not
        // the cache exists.
        if (context instanceof BaseActivity)
            BaseActivity.showSpinner(context);
        if(BaseActivity.userDataSnapShot!=null) {
            for (int i = 0; i < position.size(); i++) {
                int pos = position.get(i);
                if (BaseActivity.userDataSnapShot.child("achievements").child("achieved").getValue() == null) {
                    // Each write is issued without waiting for it, so the completion below can run
                    // before the server has any of them.
                    FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("achievements").child("achieved").child("position" + pos).setValue(true);
                } else if (BaseActivity.userDataSnapShot.child("achievements").child("achieved").hasChild("position" + pos)) {
                    // Already achieved; nothing to write. The completion callback runs once
                    // after the loop.
                } else {
                    FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("achievements").child("achieved").child("position" + pos).setValue(true);
                }
            }
            if (context instanceof BaseActivity)
                BaseActivity.hideSpinner();
            if (onCompletion != null)
                onCompletion.onCompleted();
        }
        else
        {
            // With no cached snapshot, nothing is written and the caller is simply told the flow
            // has ended.
            if (context instanceof BaseActivity)
                BaseActivity.hideSpinner();
            if (onCompletion != null)
                onCompletion.onCompleted();

        }
    }

    /**
     * Looks up a key such as "position51" in the application's achievement map and shows a dialog
     * with its title, description, info and image name; an absent key or null entry completes at
     * once so the caller is not left waiting.
     */
    private static void showCustomDialogOfAchievement(Context mContext, String pos, final OnAchievementCompletion onDismissListener) {
        Map<String,AchievementModel> achievementHashMap = FuelogicsApplication.getInstance().getAchievementResources();
        if (achievementHashMap.containsKey(pos)) {
            AchievementModel achievementModel = achievementHashMap.get(pos);
            if(achievementModel!= null) {
                BaseActivity.showAchievementDialog(mContext,achievementModel.getTitle(),achievementModel.getDesc(),achievementModel.getInfo(),achievementModel.getImgName(), onDismissListener);
            }
            else
            {
                if(onDismissListener!= null)
                    onDismissListener.onCompleted();
            }
        }
        else
        {
            if(onDismissListener!= null)
                onDismissListener.onCompleted();
        }
    }


    /**
     * Called when an achievement flow ends without a dialog, or handed on to the achievement
     * dialog.
     */
    public interface OnAchievementCompletion {
        public void onCompleted();
    }
        /**
         * A zero adjustment does nothing. Otherwise the server time is written to
         * firebaseServerTimeStamp before the whole user node is read, so the snapshot carries a
         * current time to measure the last adjustment against.
         */
        public static void addFuelAdjustmentCounter(final Context context, final double fuelLogicsCardFuelAdjustment, Date localDate, final UserBean fireBaseUserBean) {
            if(fuelLogicsCardFuelAdjustment!=0){
                ValueEventListener dataSnapShotListener= new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Hidden first because addAchievement below may show the spinner again for
                        // its own read.
                        BaseActivity.hideSpinner();
                        // if storage counter present previously then update counter
                        if(snapshot.child("InAppCounter").child("lastFuelAdjustmentDate").getValue() != null &&snapshot.child("InAppCounter").child("fuelAdjustmentCount").getValue() != null && snapshot.child("InAppCounter").child("lastFuelAdjustment").getValue() != null){
                            // Reading through String.valueOf lets numbers stored as long, double
                            // or text all parse; a non-numeric value throws NumberFormatException.
                            double prevFuelAdjust = Double.parseDouble(String.valueOf(snapshot.child("InAppCounter").child("lastFuelAdjustment").getValue()));

                            long dateLong = Long.parseLong(String.valueOf(snapshot.child("InAppCounter").child("lastFuelAdjustmentDate").getValue()));
                            Date date = DateFormatConversion.getLocalDate(snapshot.child("firebaseServerTimeStamp").getValue(Long.class));
                            // Whole days between the server time just written and the last counted
                            // adjustment.
                            long dateDifference = DateFormatConversion.getDateDifferenceInX(date, DateFormatConversion.getLocalDate(dateLong), DateFormatConversion.RemainingType.DAYS);
                            // Counts only a changed value at least 4 days after the last one:
                            // count 1, last change 5 days ago, new value differs, so the count
                            // becomes 2 and both stamps refresh. A same value or under 4 days
                            // leaves every field untouched.
                            if (prevFuelAdjust != fuelLogicsCardFuelAdjustment && dateDifference >= 4) {
                                long fuelAdjustCount = Long.parseLong((String.valueOf(snapshot.child("InAppCounter").child("fuelAdjustmentCount").getValue()))) + 1;
                                FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("InAppCounter").child("lastFuelAdjustmentDate").setValue(ServerValue.TIMESTAMP);
                                FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("InAppCounter").child("fuelAdjustmentCount").setValue(fuelAdjustCount);
                                FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("InAppCounter").child("lastFuelAdjustment").setValue(fuelLogicsCardFuelAdjustment);
                                // Achievement 51 is requested only when the count reaches exactly
                                // 2, so later increments never request it again.
                                if (fuelAdjustCount == 2)
                                    Utils.addAchievement(context, 51, fireBaseUserBean, () -> {
                                    });
                                return;
                            }
                        }
                        else {
                            FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("InAppCounter").child("lastFuelAdjustmentDate").setValue(ServerValue.TIMESTAMP);
                            FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("InAppCounter").child("fuelAdjustmentCount").setValue(1);
                            FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("InAppCounter").child("lastFuelAdjustment").setValue(fuelLogicsCardFuelAdjustment);
                            // The empty callback means nothing follows once the achievement flow
                            // ends.
                            Utils.addAchievement(context,33,fireBaseUserBean, () -> {
                            });
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Debug.trace("addFuelAdjustmentCounter", "onCancelled");
                        BaseActivity.hideSpinner();
                    }

                };

                // Shown before the read; both listener callbacks hide it.
                BaseActivity.showSpinner(context);
                FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).child("firebaseServerTimeStamp").setValue(ServerValue.TIMESTAMP);
                FirebaseDatabase.getInstance().getReference("users").child(fireBaseUserBean.getUserKey()).addListenerForSingleValueEvent(dataSnapShotListener);
            }

        }

        /**
         * Copies elements in iteration order into a new ArrayList; an empty iterable gives an
         * empty list, and a null one throws NullPointerException in the loop.
         */
        public static <T> List<T> toList1(final Iterable<T> iterable) {
        final List<T> list = new ArrayList<>();
        for (final T t : iterable) {
            list.add(t);
        }
        return list;
    }



}
