/*
 * Computes a user's achievement figures from the Firebase Realtime Database node users/<userKey>
 * and reports each result or failure through AchievementListener callbacks, not return values.
 * Usage points are built on an AsyncTask thread pool from a 14-day activity tally plus a
 * nutrition-target bonus over every history day, and are delivered on the main thread. The flame
 * position adds a login count to those points, scales the sum by a day factor for account age, and
 * writes the scaled value back. Several methods read the shared static
 * BaseActivity.userDataSnapShot instead of fetching, so that snapshot must be loaded before they
 * are called.
 */
package com.fenmelin.achievement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.AchievementModel;
import com.fenmelin.bean.TriviaQuestionModel;
import com.fenmelin.bean.UserBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.formulaCalculation.AverageCalculationUtil;
import com.fenmelin.formulaCalculation.DailyCalculationUtil;
import com.fenmelin.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Desc class is use to handle the current achievement computation bg processing
 *
 */

public class AchievementInteractorImpl implements AchievementInteractor {

    /**
     * Computes from the given snapshot when one is passed; otherwise it reads users/<userKey> once
     * and computes from that read. A null user produces the network-alert failure, and no read is
     * attempted.
     */
    @Override
    public void getUsagePoints(final Context context, DataSnapshot dataSnapshot, DatabaseReference reference, final UserBean userBean, final AchievementListener listener) {
        if (userBean == null) {
            listener.onFailureOfUsagePoints(context.getString(R.string.alert_network));
        } else {
            if (dataSnapshot != null) {
                calculatePoints(context, userBean, dataSnapshot, listener);
            } else {
                // The reference argument is overwritten here, so the value the caller passes is
                // not used.
                reference = FirebaseDatabase.getInstance().getReference("users");
                // A single-value listener fires once with the current data and then detaches, so
                // later changes to the user node do not trigger a recount.
                reference.child(userBean.getUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        calculatePoints(context, userBean, dataSnapshot, listener);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Read errors, such as denied permission, reach the listener as the
                        // database's own message and not as the network-alert string.
                        listener.onFailureOfUsagePoints(databaseError.getMessage());
                    }
                });
            }
        }
    }

    /**
     * For each of the last 14 days it gives 1 point for a weighthistory entry, 1 for a non-empty
     * trainingexercise node and 1 for a completeday flag of true. It also gives 0.5 each for
     * carbs, fat, protein and vegetables when any diary entry that day has a positive amount of
     * them. The 14-day part can reach 14 × 5 = 70. A nutrition bonus over every history day is
     * then added. Example: a day with a weight entry and diary entries holding only carbs and
     * protein scores 1 + 0.5 + 0.5 = 2.
     */
    private void calculatePoints(Context context, UserBean userBean, DataSnapshot dataSnapshot, AchievementListener listener) {
        // A one-element array lets the anonymous task set the flag in doInBackground and read it
        // in onPostExecute, since a captured local must be effectively final.
        final boolean[] isError = {false};
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Double> asyncTask = new AsyncTask<Void, Void, Double>() {
            @Override
            protected Double doInBackground(Void... voids) {

                // Stays 0.0 unless the whole block finishes; the catch below also resets it, so a
                // partial sum is not reported.
                double totalUsagePoints = 0.0;
                try {
                    double logOfDays = 0.0;
                    double trainingPlan = 0.0;
                    double completePlan = 0.0;
                    double carbPoints = 0.0;
                    double fatPoints = 0.0;
                    double proteinPoints = 0.0;
                    double vegPoints = 0.0;

                    // usage of the last 14 days, counted backwards from today
                    Calendar calendar = Calendar.getInstance();
                    for (int i = 0; i < 14; i++) {
                        // The date is formatted as an eight-digit yyyyMMdd key, which must match
                        // the child keys under weighthistory and history. The upper-casing has no
                        // effect on digits.
                        String currentDate = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMMdd").toUpperCase();
                        // Each level is checked with hasChild first, so a missing node adds
                        // nothing and does not throw.
                        if (dataSnapshot.hasChild("weighthistory") && dataSnapshot.child("weighthistory").hasChild(currentDate)) {
                            logOfDays++;
                        }

                        if (dataSnapshot.hasChild("history") && dataSnapshot.child("history").hasChild(currentDate)
                                && dataSnapshot.child("history").child(currentDate).hasChild("trainingexercise")
                                && dataSnapshot.child("history").child(currentDate).child("trainingexercise").hasChildren()) {
                            trainingPlan++;
                        }

                        if (dataSnapshot.hasChild("history") && dataSnapshot.child("history").hasChild(currentDate)
                                && dataSnapshot.child("history").child(currentDate).hasChild("completeday")
                                && dataSnapshot.child("history").child(currentDate).child("completeday").hasChild("completeday")
                                && Boolean.parseBoolean(String.valueOf(dataSnapshot.child("history").child(currentDate).child("completeday").child("completeday").getValue()))) {
                            completePlan++;
                        }

                        if (dataSnapshot.hasChild("history") && dataSnapshot.child("history").hasChild(currentDate)
                                && dataSnapshot.child("history").child(currentDate).hasChild("diarydetails")) {
                            // These flags are reset for each day, so each nutrient scores at most
                            // 0.5 per day however many diary entries it has.
                            boolean proteinScored = false;
                            boolean carbScored = false;
                            boolean fatScored = false;
                            boolean vegScored = false;
                            for (DataSnapshot logSnapshot : dataSnapshot.child("history").child(currentDate).child("diarydetails").getChildren()) {
                                // A missing field becomes the string "null", which makes
                                // parseDouble throw; the catch below then fails the whole
                                // computation.
                                double carbsgkg = Double.parseDouble(String.valueOf(logSnapshot.child("carbsgkg").getValue()));
                                double carbsgrams = Double.parseDouble(String.valueOf(logSnapshot.child("carbsgrams").getValue()));
                                double carbsservings = Double.parseDouble(String.valueOf(logSnapshot.child("carbsservings").getValue()));
                                double fatGrams = Double.parseDouble(String.valueOf(logSnapshot.child("fatgrams").getValue()));
                                double fatServings = Double.parseDouble(String.valueOf(logSnapshot.child("fatservings").getValue()));
                                double proteinGrams = Double.parseDouble(String.valueOf(logSnapshot.child("proteingrams").getValue()));
                                double proteinServings = Double.parseDouble(String.valueOf(logSnapshot.child("proteinservings").getValue()));
                                double vegServings = Double.parseDouble(String.valueOf(logSnapshot.child("vegservings").getValue()));

                                // Any one of the three carb measures being positive is enough.
                                if (!carbScored && (carbsgkg > 0 || carbsgrams > 0 || carbsservings > 0)) {
                                    carbScored = true;
                                    carbPoints = carbPoints + 0.5;
                                }
                                if (!fatScored && (fatGrams > 0 || fatServings > 0)) {
                                    fatScored = true;
                                    fatPoints = fatPoints + 0.5;
                                }
                                if (!proteinScored && (proteinGrams > 0 || proteinServings > 0)) {
                                    proteinScored = true;
                                    proteinPoints = proteinPoints + 0.5;
                                }
                                if (!vegScored && vegServings > 0) {
                                    vegScored = true;
                                    vegPoints = vegPoints + 0.5;
                                }
                                // Once all four nutrients have scored, later entries can add
                                // nothing, so the loop stops without parsing them.
                                if (proteinScored && carbScored && fatScored && vegScored) {
                                    break;
                                }
                            }
                        }
                        // The calendar moves back one day only after the checks, so the first pass
                        // uses today and the last uses 13 days ago.
                        calendar.add(Calendar.DATE, -1);
                    }
                    // The sum is taken before the whitelist bonus, which is added further down.
                    totalUsagePoints = logOfDays + trainingPlan + completePlan + carbPoints + fatPoints + proteinPoints + vegPoints;


                    //add daily nutrition White List
                    double vegWhitelist = 0.0;
                    // These accumulators cover the whole history, not only the 14-day window
                    // above.
                    double fatWhitelist = 0.0;
                    double proteinWhitelist = 0.0;
                    double carbWhitelist = 0;
                    double calorieWhitelist = 0.0;

                    // Each band is recomputed for every day from that day's needs.
                    double vegRange = 0.0;
                    double fatRange = 0.0;
                    double proteinRange = 0.0;
                    double carbRange = 0;
                    double calorieRange = 0.0;

                    double vegNeeds, fatNeeds, proteinNeeds, carbNeeds;
                    double vegServingConsumed, fatServingConsumed, proteinServingConsumed, carbServingConsumed;
                    double caloriesNeeds;
                    double caloriesConsumed;
                    // Every child of history is visited, and its key is passed to the calculation
                    // utilities as the day. If history is absent, getChildren is empty and no
                    // bonus is added.
                    for (DataSnapshot snapshot : dataSnapshot.child("history").getChildren()) {
                        // In daily mode, needs are computed per day key. In average mode,
                        // vegetable and calorie needs come from the user alone and are the same
                        // for every day.
                        if (userBean.isNutritionneedisdaily()) {
                            // Serving needs and serving counts are rounded with roundHalf before
                            // they are compared; calorie figures are compared unrounded.
                            vegNeeds = Utils.roundHalf(DailyCalculationUtil.dailyVegetableNeeds(snapshot.getKey(), userBean));
                            fatNeeds = Utils.roundHalf(DailyCalculationUtil.servingsOfFat(snapshot.getKey(), userBean));
                            proteinNeeds = Utils.roundHalf(DailyCalculationUtil.servingsOfProtein(snapshot.getKey(), userBean));
                            carbNeeds = Utils.roundHalf(DailyCalculationUtil.servingsOfCarbohydrate(snapshot.getKey(), userBean));
                            caloriesNeeds = DailyCalculationUtil.calorieNeeds(snapshot.getKey(), userBean);

                            vegServingConsumed = Utils.roundHalf(DailyCalculationUtil.vegetableServingsConsumed(snapshot.getKey()));
                            fatServingConsumed = Utils.roundHalf(DailyCalculationUtil.fatServingsConsumed(snapshot.getKey(), userBean));
                            proteinServingConsumed = Utils.roundHalf(DailyCalculationUtil.proteinServingsConsumed(snapshot.getKey(), userBean));
                            carbServingConsumed = Utils.roundHalf(DailyCalculationUtil.carbohydrateServingsConsumed(snapshot.getKey()));
                            caloriesConsumed = DailyCalculationUtil.trackedDailyCalories(snapshot.getKey());
                        } else {
                            vegNeeds = Utils.roundHalf(AverageCalculationUtil.dailyVegetableNeeds(userBean));
                            fatNeeds = Utils.roundHalf(AverageCalculationUtil.servingsOfFat(snapshot.getKey(), userBean));
                            proteinNeeds = Utils.roundHalf(AverageCalculationUtil.servingsOfProtein(snapshot.getKey(), userBean));
                            carbNeeds = Utils.roundHalf(AverageCalculationUtil.servingsOfCarbohydrate(snapshot.getKey(), userBean));
                            caloriesNeeds = AverageCalculationUtil.calorieNeeds(userBean);

                            vegServingConsumed = Utils.roundHalf(AverageCalculationUtil.vegetableServingsConsumed(snapshot.getKey(), userBean));
                            fatServingConsumed = Utils.roundHalf(AverageCalculationUtil.fatServingsConsumed(snapshot.getKey(), userBean));
                            proteinServingConsumed = Utils.roundHalf(AverageCalculationUtil.proteinServingsConsumed(snapshot.getKey(), userBean));
                            carbServingConsumed = Utils.roundHalf(AverageCalculationUtil.carbohydrateServingsConsumed(snapshot.getKey()));
                            caloriesConsumed = AverageCalculationUtil.trackedDailyCalories(snapshot.getKey());
                        }

                        // The target band is ±20% of need. Example: a need of 5 servings gives a
                        // range of 1, so 4 to 6 servings inclusive score and 3.5 does not.
                        vegRange = 0.2 * vegNeeds;
                        fatRange = 0.2 * fatNeeds;
                        proteinRange = 0.2 * proteinNeeds;
                        carbRange = 0.2 * carbNeeds;
                        calorieRange = 0.2 * caloriesNeeds;

                        // Requiring a positive amount stops a day with zero need and nothing
                        // logged from scoring, since 0 would fall inside a 0..0 band.
                        if (vegServingConsumed > 0.0 && vegServingConsumed >= (vegNeeds - vegRange) && vegServingConsumed <= (vegNeeds + vegRange)) {
                            vegWhitelist = vegWhitelist + 0.25;
                        }
                        if (fatServingConsumed > 0.0 && fatServingConsumed >= (fatNeeds - fatRange) && fatServingConsumed <= (fatNeeds + fatRange)) {
                            fatWhitelist = fatWhitelist + 0.25;
                        }
                        if (proteinServingConsumed > 0.0 && proteinServingConsumed >= (proteinNeeds - proteinRange) && proteinServingConsumed <= (proteinNeeds + proteinRange)) {
                            proteinWhitelist = proteinWhitelist + 0.25;
                        }
                        if (carbServingConsumed > 0.0 && carbServingConsumed >= (carbNeeds - carbRange) && carbServingConsumed <= (carbNeeds + carbRange)) {
                            carbWhitelist = carbWhitelist + 0.25;
                        }
                        if (caloriesConsumed > 0.0 && caloriesConsumed >= (caloriesNeeds - calorieRange) && caloriesConsumed <= (caloriesNeeds + calorieRange)) {
                            // Calories are worth 0.5 per day against 0.25 for each serving type,
                            // so a day on target for all five adds 1.5.
                            calorieWhitelist = calorieWhitelist + 0.5;
                        }
                    }
                    totalUsagePoints = totalUsagePoints + (vegWhitelist + fatWhitelist + proteinWhitelist + carbWhitelist + calorieWhitelist);

                } catch (Exception e) {
                    // Any failure, including a parse error above, discards the sum and sets the
                    // error flag, so the listener gets the network-alert message instead.
                    e.printStackTrace();
                    isError[0] = true;
                    totalUsagePoints = 0.0;
                }
                return totalUsagePoints;
            }

            @Override
            protected void onPostExecute(Double result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so both listener callbacks arrive there.
                if (isError[0]) {
                    listener.onFailureOfUsagePoints(context.getString(R.string.alert_network));
                } else {
                    listener.onSuccessOfUsagePoints(result);
                }
            }
        };
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing behind them on the serial default executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Reads the shared BaseActivity.userDataSnapShot; the reference argument is not read. With no
     * login counter, it reports position 0 with the given points. With a counter but no creation
     * or server dates, it reports 0 with points plus logins. With all three, it scales points plus
     * logins by DayFactor for the days since creation, writes that value and reports its rounded
     * value. Example: 20 points and 5 logins give 25; a factor of 0.8 would store 20.0 and report
     * position 20 with 25 as the total.
     */
    @Override
    public void getPositionOfFlam(Context context, double totalUsagePoints, DatabaseReference reference, final UserBean userBean, final AchievementListener listener) {
        try {
            if (userBean == null) {
                // A null user is reported through the usage-points failure callback.
                listener.onFailureOfUsagePoints(context.getString(R.string.alert_network));
            } else {
                if (BaseActivity.userDataSnapShot == null) {
                    listener.onFailureOfPositionOfFlame(context.getString(R.string.alert_network));
                    return;
                }
                DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot;
                int inAppCount = 0;
                if (dataSnapshot.hasChild("InAppCounter") && dataSnapshot.child("InAppCounter").hasChild("loginCountEachDay")) {
                    // A value that does not parse as an int throws and is reported through the
                    // catch below as a position failure carrying the exception message.
                    inAppCount = Integer.parseInt(String.valueOf(dataSnapshot.child("InAppCounter").child("loginCountEachDay").getValue()));
                } else {
                    listener.onSuccessOfPositionOfFlame(0, totalUsagePoints);
                    return;
                }
                double currentPoints = totalUsagePoints + inAppCount;
                if (dataSnapshot.hasChild("creationdate") && dataSnapshot.hasChild("firebaseServerTimeStamp")) {
                    Date creationDate = DateFormatConversion.stringToDateConversion(String.valueOf(dataSnapshot.child("creationdate").getValue()), "yyyy-MM-dd");
                    // Account age in days is measured from the yyyy-MM-dd creation date to the
                    // server timestamp converted to local time, not to the device clock.
                    long diffInDays = DateFormatConversion.getDateDifferenceInX(DateFormatConversion.getLocalDate(Long.parseLong(String.valueOf(dataSnapshot.child("firebaseServerTimeStamp").getValue()))), creationDate, DateFormatConversion.RemainingType.DAYS);
                    double dayFactor = currentPoints * DayFactor.getDayFactor(diffInDays);
                    int position = Utils.roundToInt(dayFactor);
                    // The write is not awaited, so the listener is called whatever its outcome.
                    FirebaseDatabase.getInstance().getReference("users").child(userBean.getUserKey()).child("achievements").child("usagePoints").setValue(dayFactor);
                    // The position is the scaled and rounded value, while the total passed along
                    // is the unscaled currentPoints.
                    listener.onSuccessOfPositionOfFlame(position, currentPoints);
                } else {
                    listener.onSuccessOfPositionOfFlame(0, currentPoints);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailureOfPositionOfFlame(e.getLocalizedMessage());
        }
    }

    /**
     * Reads users/<userKey> once, then on a background task orders the application's achievement
     * resources by numeric position. Each model is marked achieved when
     * achievements/achieved/position<N> has a value, and the result goes to
     * onSuccessOfAchievementList on the main thread.
     */
    @Override
    public void getAchievementList(final Context context, final UserBean userBean, final AchievementListener achievementListener) {
        FirebaseDatabase.getInstance().getReference().child("users").child(userBean.getUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, List<AchievementModel>> asyncTask = new AsyncTask<Void, Void, List<AchievementModel>>() {
                    @Override
                    protected List<AchievementModel> doInBackground(Void... voids) {
                        List<Map.Entry<String, AchievementModel>> entryList = new ArrayList<>(FuelogicsApplication.getInstance().getAchievementResources().entrySet());
                        // Positions are parsed as integers before comparing, so "1", "2", "10"
                        // sort in that order and not as strings ("1", "10", "2").
                        Collections.sort(entryList, (entry, entry2) -> Integer.compare(Integer.parseInt(entry.getValue().getPosition()), Integer.parseInt(entry2.getValue().getPosition())));
                        System.out.println(entryList);
                        List<AchievementModel> models = new ArrayList<>();
                        for (int i = 0; i < entryList.size(); i++) {
                            AchievementModel model = entryList.get(i).getValue();
                            // The key joins "position" and the model's position, for example
                            // "position3" for position "3"; a null value means not yet achieved.
                            if (dataSnapshot.child("achievements").child("achieved").child("position" + model.getPosition()).getValue() == null) {
                                model.setImgResource(R.drawable.ic_gray_flame_shield);
                                model.setIsAchieved(0);
                            } else {
                                // The drawable is looked up by the model's image name at run time;
                                // getIdentifier returns 0 when no drawable has that name.
                                model.setImgResource(context.getResources().getIdentifier(model.getImgName(), "drawable", context.getPackageName()));
                                model.setIsAchieved(1);
                            }
                            models.add(model);
                        }
                        return models;
                    }

                    @Override
                    protected void onPostExecute(List<AchievementModel> achievementModels) {
                        super.onPostExecute(achievementModels);
                        achievementListener.onSuccessOfAchievementList(achievementModels);
                    }
                };
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * The streak is 0 unless trivia questions exist and none dated before today is unanswered; in
     * that case the stored streakPoints value is kept. The result is written back and then
     * reported. Example: an unanswered question from yesterday resets the streak to 0 and stores
     * 0.
     */
    @Override
    public void getStreakPoints(Context context, UserBean userBean, AchievementListener listener) {
        try {
            // If the shared snapshot is null this throws, and the catch reports the exception
            // message as a streak failure.
            DataSnapshot dataSnapshot = BaseActivity.userDataSnapShot.child("achievements").child("trivia");
            int streakPoints = 0;

            if (dataSnapshot.exists()) {
                if (dataSnapshot.child("triviaQuestions").getChildrenCount() > 0) {
                    TriviaQuestionModel triviaQuestionModel = null;
                    // "Today" comes from the server timestamp converted to local time and
                    // formatted as yyyyMMdd, so question dates are compared by calendar day.
                    String currentDate = DateFormatConversion.TimestampToDateStrConversion(DateFormatConversion.getLocalDate(Long.parseLong(String.valueOf(BaseActivity.userDataSnapShot.child("firebaseServerTimeStamp").getValue()))).getTime(), "yyyyMMdd");
                    for (DataSnapshot triviaSnapshot : dataSnapshot.child("triviaQuestions").getChildren()) {
                        TriviaQuestionModel tmp_triviaQuestionModel = triviaSnapshot.getValue(TriviaQuestionModel.class);
                        if (tmp_triviaQuestionModel != null) {
                            String questionCreatedDate = DateFormatConversion.TimestampToDateStrConversion(DateFormatConversion.getLocalDate(tmp_triviaQuestionModel.getQuestionDate()).getTime(), "yyyyMMdd");
                            // Today's unanswered question does not break the streak; only an
                            // unanswered question from another day does, and the first one found
                            // ends the scan.
                            if (TextUtils.isEmpty(tmp_triviaQuestionModel.getUserAns()) && !questionCreatedDate.equals(currentDate)) {
                                triviaQuestionModel = tmp_triviaQuestionModel;
                                break;
                            }
                        }
                    }
                    // The stored value is used only when no breaking question was found; if it is
                    // absent, the streak stays 0.
                    if (triviaQuestionModel == null) {
                        Object object = BaseActivity.userDataSnapShot.child("achievements").child("trivia").child("streakPoints").getValue();
                        if (object != null) {
                            streakPoints = Integer.parseInt(String.valueOf(object));
                        }
                    }
                }
            }
            // The value is written even when it is 0, so a reset is saved.
            FirebaseDatabase.getInstance().getReference().child("users").child(userBean.getUserKey()).child("achievements").child("trivia").child("streakPoints").setValue(streakPoints);
            listener.onSuccessOfGetStreakPoints(streakPoints);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailureOfGetStreakPoints(e.getLocalizedMessage());
        }
    }

    /**
     * Reads achievements/userahedpercentage from the shared snapshot and rounds it to an int. A
     * missing value becomes "null", fails to parse, and is reported as a failure with the
     * exception message.
     */
    @Override
    public void getAheadPercentage(Context context, UserBean userBean, AchievementListener listener) {
        if (BaseActivity.userDataSnapShot == null) {
            listener.onFailureOfGetAheadPercentage(context.getString(R.string.alert_network));
            return;
        }
        try {
            listener.onSuccessOfGetAheadPercentage(Utils.roundToInt(Double.parseDouble(String.valueOf(BaseActivity.userDataSnapShot.child("achievements").child("userahedpercentage").getValue()))));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailureOfGetAheadPercentage(e.getLocalizedMessage());
        }
    }
}
