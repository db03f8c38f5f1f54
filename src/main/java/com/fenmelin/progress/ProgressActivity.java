/*
 * Shows a user's weight history in two views: a month view that lists the last five weeks as a
 * table of weekly averages and daily readings, and a year view that plots twelve monthly values as
 * a line chart in a WebView. Both read the weighthistory children of the inherited Firebase
 * snapshot, whose keys begin with a yyyyMMdd date. The month table is built on the UI thread. The
 * year chart is computed in an AsyncTask, which carries the last known monthly value in a shared
 * field together with recurringTask, then renders generated HTML. The two buttons switch views and
 * re-run the matching loader.
 */
package com.fenmelin.progress;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.base.FuelogicsApplication;
import com.fenmelin.bean.MonthGraphBean;
import com.fenmelin.component.DateFormatConversion;
import com.fenmelin.utils.Debug;
import com.fenmelin.utils.TextViewHelveticaBold;
import com.fenmelin.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Both loaders depend on userDataSnapShot, userBean, calendar, showSpinner and hideSpinner, which
 * are inherited from BaseActivity.
 */
public class ProgressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views injected by ButterKnife.bind in onCreate; they stay null until that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.btnMonth)
    Button btnMonth;
    @BindView(R.id.btnYear)
    Button btnYear;
    @BindView(R.id.wvProgress)
    WebView wvProgress;
    @BindView(R.id.wvProgressYear)
    WebView wvProgressYear;
    @BindView(R.id.tableLayout)
    TableLayout tableLayout;
    @BindView(R.id.svMonthGraph)
    ScrollView svMonthGraph;
    @BindView(R.id.tvEmptyMonthGraph)
    TextView tvEmptyMonthGraph;
    @BindView(R.id.flMonth)
    FrameLayout flMonth;
    /**
     * Read only in initializeViewController to pick the first view; it starts false, so the month
     * view loads first.
     */
    private boolean isYearWise = false;
    /**
     * Analytics tracker fetched in onCreate and used by onResume to report the screen view.
     */
    private Tracker mTracker;
    /**
     * Last monthly value computed for the year chart, carried from month to month so months
     * without readings repeat the latest weight; 0.0 means no value yet. It is written by the
     * background task and by recurringTask, and reset to 0.0 before each year load and on the
     * month button.
     */
    private double previousEntryForYearInMonthwise = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks the bound views up in it,
        // and bind must run before initializeViewController uses them.
        setContentView(R.layout.activity_progress);
        mTracker = ((FuelogicsApplication) getApplication()).getsTracker(FuelogicsApplication.TrackerName.APP_TRACKER);
        ButterKnife.bind(this);
        initializeActionBar();
        initializeViewController();
    }

    private void initializeViewController() {
        btnMonth.setOnClickListener(this);
        btnYear.setOnClickListener(this);
        // Script must be enabled because the year chart is drawn by JavaScript inside the
        // generated HTML.
        wvProgress.getSettings().setJavaScriptEnabled(true);
        wvProgressYear.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps any navigation inside the view instead of handing it to a browser.
        wvProgress.setWebViewClient(new WebViewClient());

        wvProgressYear.setWebViewClient(new WebViewClient());
        wvProgress.setWebChromeClient(new WebChromeClient());
        wvProgressYear.setWebChromeClient(new WebChromeClient());

        // Cache limit of 1024 * 1024 * 8 = 8,388,608 bytes; LOAD_DEFAULT uses a cached resource
        // while it is valid and the network otherwise.
        wvProgress.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        wvProgressYear.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        wvProgress.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wvProgressYear.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wvProgress.getSettings().setAppCacheEnabled(true);
        wvProgressYear.getSettings().setAppCacheEnabled(true);
        wvProgress.setHorizontalScrollBarEnabled(false);

        // With isYearWise false, a fresh activity shows the month frame, hides the year WebView
        // and builds the table.
        if (!isYearWise) {
            flMonth.setVisibility(View.VISIBLE);
            wvProgressYear.setVisibility(View.GONE);
            fetchWeightDataFromFBForMonthWise();
        } else {
            flMonth.setVisibility(View.GONE);
            wvProgressYear.setVisibility(View.VISIBLE);
            fetchWeightDataFromFBForYearWise();
        }
    }

    /**
     * Each button swaps which container is visible, reloads its data, and highlights itself in
     * blue with white text while the other turns transparent with black text.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnMonth:
                wvProgressYear.setVisibility(View.GONE);
                flMonth.setVisibility(View.VISIBLE);
                // Resets the value shared with the year loader; the month loader itself does not
                // read it.
                previousEntryForYearInMonthwise = 0.0;
                // Rebuilds the table synchronously on the UI thread, whereas the year branch
                // starts a background task and returns at once.
                fetchWeightDataFromFBForMonthWise();
                isYearWise = true;
                btnMonth.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnYear.setBackgroundColor(Color.TRANSPARENT);
                btnMonth.setTextColor(Color.WHITE);
                btnYear.setTextColor(Color.BLACK);
                break;
            case R.id.btnYear:
                wvProgressYear.setVisibility(View.VISIBLE);
                flMonth.setVisibility(View.GONE);
                fetchWeightDataFromFBForYearWise();
                isYearWise = false;
                btnYear.setBackgroundColor(getResources().getColor(R.color.colorBlue));
                btnMonth.setBackgroundColor(Color.TRANSPARENT);
                btnYear.setTextColor(Color.WHITE);
                btnMonth.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * Opens the shared calendar dialog from Utils; the view argument is not read.
     */
    public void onClickDate(final View view) {
        Utils.showCustomCalenderWithCompletedDay(this, false);
    }

    /**
     * onPreExecute shows the spinner, doInBackground turns the snapshot into JSON arrays of month
     * labels and point objects and wraps them in HTML, and onPostExecute loads that page. Each
     * call starts a new task.
     */
    protected void fetchWeightDataFromFBForYearWise() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Reset before the background work so the first months of the window are looked up
                // afresh instead of inheriting a value from an earlier run.
                previousEntryForYearInMonthwise = 0.0;
                showSpinner(ProgressActivity.this);
            }

            @Override
            protected String doInBackground(final Void... params) {

                // weightHistoryKeys holds full record keys and weightHistoryKeysYearMonth their
                // first six characters (yyyyMM) at the same index; recurringTask relies on that
                // alignment. Keys must be at least six characters long for substring to succeed.
                ArrayList<String> weightHistoryKeys = new ArrayList<>();
                ArrayList<String> weightHistoryKeysYearMonth = new ArrayList<>();
                List<Double> weightValueList = new ArrayList<>();
                JSONArray weightStr = new JSONArray();
                JSONArray monthStr = new JSONArray();

                // Without a snapshot or history, all lists stay empty and the chart receives empty
                // category and data arrays.
                if (userDataSnapShot != null && userDataSnapShot.hasChild("weighthistory") && userDataSnapShot.child("weighthistory").hasChildren()) {
                    Debug.trace("WeightHistoryForLoop : ", "START");
                    for (DataSnapshot weightChildDS :
                            userDataSnapShot.child("weighthistory").getChildren()) {
                        weightHistoryKeys.add(weightChildDS.getKey());
                        weightHistoryKeysYearMonth.add(weightChildDS.getKey().substring(0, 6));
                    }
                    Debug.trace("WeightHistoryForLoop : ", "END");

                    // The clone leaves the inherited calendar untouched. Stepping back 11 months
                    // gives the first of the 12 plotted months, so with calendar in month 6 of
                    // year Y the window runs from month 7 of Y-1 to month 6 of Y.
                    Calendar calendarYearLastDay = (Calendar) calendar.clone();
                    calendarYearLastDay.add(Calendar.MONTH, -11);

                    // currentMonth and currentYear describe that first window month, not today;
                    // they bound which keys count below.
                    int currentMonth =  calendarYearLastDay.get(Calendar.MONTH) + 1;
                    int currentYear =  calendarYearLastDay.get(Calendar.YEAR);

                    // Two-digit month of the window month being processed, such as "07", compared
                    // with characters 4 and 5 of each key and advanced after every pass.
                    String previousMonthStr = String.format("%02d", calendarYearLastDay.get(Calendar.MONTH) + 1);
                    Debug.trace("WeightForLoopMonth : ", "START");
                    double previousMonthTotal = 0;
                    double weightPreviousValue = 0;
                    String weightEntry = "";

                    // One pass per window month, oldest first. Every pass appends exactly one
                    // label, one point and one value, so the three arrays end with 12 items when
                    // history exists.
                    for (int i = 0; i <= 11; i++) {

                        String monthCompare =  DateFormatConversion.TimestampToDateStrConversion(calendarYearLastDay.getTimeInMillis(), "yyyyMM");

                        // Months with at least one record become blue points averaged from their
                        // records; months without one become grey points repeating the carried
                        // value.
                        if (weightHistoryKeysYearMonth.contains(monthCompare)) {
                            // Divisor for the running average, incremented after each matching
                            // record.
                            int count = 1;

                            for(int k=0; k< weightHistoryKeys.size(); k++) {
                                String key = weightHistoryKeys.get(k);

                                String yearKey =  key.substring(0,4);
                                String monthKey = key.substring(4,6);
                                String dateKey = key.substring(6);

                                int calYear = currentYear;
                                int keyYear = Integer.parseInt(yearKey);

                                // A key counts only if its year equals the inherited calendar's
                                // year, or equals currentYear with a month no earlier than
                                // currentMonth; keys more than one year older than currentYear
                                // fail at once. With the window starting in month 7 of Y-1, a key
                                // in month 5 of Y-1 is skipped and one in month 8 of Y-1 is kept.
                                if((calYear - keyYear) <= 1){
                                    if (yearKey.equalsIgnoreCase(String.valueOf(calendar.get(Calendar.YEAR))) ) {

                                    } else if(String.valueOf(currentYear).equalsIgnoreCase(yearKey) && Integer.parseInt(monthKey) >= currentMonth) {

                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }

                                // Only the two-digit month is compared here; the year filter above
                                // decides which year the key belongs to.
                                if (previousMonthStr.equalsIgnoreCase(monthKey)){
                                    weightPreviousValue = 0;
                                    DataSnapshot weightDS = userDataSnapShot.child("weighthistory").child(key) ;
                                    // The value is built as text from the integer child and the
                                    // decimal child, so kg 72 with pointofkg 5 parses as 72.5, and
                                    // kg 72 alone parses as 72.0. A record lacking the unit child
                                    // leaves 0 and still counts toward the average.
                                    if (userBean.isWeightInKg()) {
                                        if (weightDS.hasChild("kg")) {
                                            if (weightDS.hasChild("pointofkg")) {
                                                weightPreviousValue = Double
                                                        .parseDouble(weightDS.child("kg")
                                                                .getValue()
                                                                .toString()
                                                                + "."
                                                                + weightDS.child("pointofkg").getValue().toString());
                                            } else {
                                                weightPreviousValue = Double.parseDouble(weightDS.child("kg")
                                                        .getValue().toString()
                                                        + "."
                                                        + 0);
                                            }
                                        }
                                    }
                                    else {
                                        if (weightDS.hasChild("pound")) {
                                            if (weightDS.hasChild("pointofpound")) {
                                                weightPreviousValue = Double
                                                        .parseDouble(weightDS.child("pound")
                                                                .getValue()
                                                                .toString()
                                                                + "."
                                                                + weightDS.child("pointofpound").getValue().toString());

                                            } else {
                                                weightPreviousValue = Double
                                                        .parseDouble(weightDS.child("pound")
                                                                .getValue()
                                                                .toString()
                                                                + "."
                                                                + 0);
                                            }
                                        }
                                    }

                                    // Running average over matching records: readings 70.0 then
                                    // 72.0 give 70 / 1 = 70, then 142 / 2 = 71. Only the last
                                    // average, 71, ends up in the point and in the carried value.
                                    previousMonthTotal += weightPreviousValue;
                                    double avg = previousMonthTotal/count;
                                    weightEntry = String.format("{y: %s, color: 'blue'}",  Utils.mathRound(avg));
                                    previousEntryForYearInMonthwise = avg;
                                    count++;
                                }
                            }
                        } else {
                            // No record in this month: if nothing has been carried yet, search
                            // earlier months for a reading; otherwise reuse the carried value.
                            double weightR = 0.0;
                            if(previousEntryForYearInMonthwise == 0.0) {
                                String key = DateFormatConversion.TimestampToDateStrConversion(calendarYearLastDay.getTimeInMillis(), "yyyyMM");
                                String yearKey =  key.substring(0,4);
                                String monthKey = key.substring(4,6);

                                // calTemp starts from the current moment with the year and month
                                // replaced, so it points into the month that has no records.
                                Integer m = Integer.parseInt(monthKey);
                                Calendar calTemp = Calendar.getInstance();
                                calTemp.set(Calendar.YEAR, Integer.parseInt(yearKey));
                                calTemp.set(Calendar.MONTH, (m-1));

                                // recurringTask stores any reading it finds in the carried field
                                // and returns it; for a month without records it returns the
                                // carried value, which is 0.0 on this path.
                                weightR = recurringTask(weightHistoryKeysYearMonth, calTemp, weightHistoryKeys, weightR);

                                // Step back month by month until a weight is found or the previous year has been checked
                                while (weightR <= 0.0){
                                    calTemp.add(Calendar.MONTH, -1);
                                    weightR = recurringTask(weightHistoryKeysYearMonth, calTemp, weightHistoryKeys, 0.0);

                                    // The search stops once it has entered a year before the
                                    // window's first year without finding a reading. With the
                                    // window starting in month 7 of Y-1, months 7 down to 1 of Y-1
                                    // and then month 12 of Y-2 are tried.
                                    if(calTemp.get(Calendar.YEAR) < Integer.parseInt(yearKey) && weightR == 0.0) {
                                        break;
                                    }
                                }
                            } else {
                                weightR =  previousEntryForYearInMonthwise;
                            }
                            // The grey point shows the carried field, which recurringTask has
                            // updated if the search found a reading, or 0.0 if it found none;
                            // zeros are replaced by the pass after the loop.
                            weightEntry = String.format("{y: %s, color: 'grey'}",  Utils.mathRound(previousEntryForYearInMonthwise));
                        }

                        // Holds each point's numeric value at the same index, so the fill-in pass
                        // can find months still at 0.0.
                        weightValueList.add(previousEntryForYearInMonthwise);
                        weightStr.put(weightEntry);

                        monthStr.put(DateFormatConversion.TimestampToDateStrConversion(calendarYearLastDay.getTimeInMillis(), "MMM"));
                        // Advance to the next window month and refresh its two-digit form; totals
                        // are reset so averages never mix months.
                        calendarYearLastDay.add(Calendar.MONTH, 1);
                        previousMonthStr = String.format("%02d", calendarYearLastDay.get(Calendar.MONTH) + 1);

                        Debug.trace("", "previousMonthStr::" + previousMonthStr);

                        previousMonthTotal = 0;
                        weightPreviousValue = 0;
                    }
                    Debug.trace("WeightForLoopMonth : ", "END");

                }

                Debug.trace("weightstrkki", "weightstrkki" + weightStr.toString());

                // Months without a value take the nearest earlier value, or the following one if none exists
                try {
                    // Going from the end backwards means index i + 1 is already filled when index
                    // i reads it. Example [0, 0, 70, 71]: index 1 finds only a zero at index 0 and
                    // copies 70 from index 2, then index 0 copies the now-filled index 1, giving
                    // [70, 70, 70, 71].
                    for (int i = weightValueList.size() - 1; i >= 0; i--) {
                        if (weightValueList.get(i) == 0.0) {
                            int j;
                            // Index 0 has no earlier month, so it copies index 1 directly; the
                            // loop below then does nothing because j starts at -1.
                            if (i==0) {
                                if (weightValueList.get(i) == 0.0) {
                                    String weightStrTemp = String.format("{y: %s, color: 'grey'}",  Utils.mathRound(weightValueList.get(i + 1)));
                                    weightStr.put(i, weightStrTemp);
                                    weightValueList.set(i, weightValueList.get(i + 1));
                                }
                            }

                            for (j = i - 1; j >= 0; j--) {
                                if (weightValueList.get(j) != 0.0) {
                                    String weightStrTemp = String.format("{y: %s, color: 'grey'}",  Utils.mathRound(weightValueList.get(j)));
                                    weightStr.put(i, weightStrTemp);
                                    weightValueList.set(i, weightValueList.get(j));
                                    break;
                                } else if (weightValueList.get(j) == 0.0 && j == 0) {
                                    // The bound check skips the last index, which has no following
                                    // entry, leaving it at 0.0.
                                    if (i+1 < weightValueList.size()) {
                                        String weightStrTemp = String.format("{y: %s, color: 'grey'}",  Utils.mathRound(weightValueList.get(i + 1)));
                                        weightStr.put(i, weightStrTemp);
                                        weightValueList.set(i, weightValueList.get(i + 1));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the fill-in early and keeps the points changed so far.
                    e.printStackTrace();
                }
                // JSONArray.toString quotes each stored string. Removing the quotes from the
                // points turns them into JavaScript object literals such as {y: ..., color:
                // 'blue'}, while the month labels keep their quotes as a string array.
                return getHtmlYearwise(monthStr.toString(), weightStr.toString().replace("\"", ""));

            }

            @Override
            protected void onPostExecute(final String result) {
                super.onPostExecute(result);

                // Runs on the UI thread, so the spinner can be hidden and the WebView loaded here.
                // The page is passed inline with an empty base URL, and the chart script is
                // fetched from the absolute address written in the page.
                hideSpinner();
                wvProgressYear.loadDataWithBaseURL("", result, "text/html","UTF-8", null);
            }
        }.execute();


    }


    /**
     * Looks up the first record of the given calendar's month and, if there is one, adds its value
     * to weightR, stores the sum in the carried field and returns it. For a month without records,
     * the carried field is returned unchanged. The calendar parameter shadows the inherited
     * calendar inside this method.
     */
    double recurringTask(List<String> weightHistoryKeysYearMonth, Calendar calendar, List<String> weightHistoryKeys, double weightR) {

        String monthCompare =  DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(), "yyyyMM");

        if (!weightHistoryKeysYearMonth.contains(monthCompare)) {
            return previousEntryForYearInMonthwise;
        }


        for(int k=0; k< weightHistoryKeysYearMonth.size(); k++) {
            String key = weightHistoryKeysYearMonth.get(k);
            if (key.equalsIgnoreCase(monthCompare)) {
                DataSnapshot weightDS;
                double weightPreviousValue = 0;

                // indexOf returns the first position of this prefix, which equals k because the
                // loop stops at the first match, and the parallel list gives the full key at that
                // position.
                int indexOf = weightHistoryKeysYearMonth.indexOf(key);
                String fullKey = weightHistoryKeys.get(indexOf);

                weightDS = userDataSnapShot.child("weighthistory").child(fullKey) ;
                // Same text-based parse as the year loop: integer child plus "." plus decimal
                // child, or ".0" without one; a missing unit child adds nothing.
                if (userBean.isWeightInKg()) {
                    if (weightDS.hasChild("kg")) {
                        if (weightDS.hasChild("pointofkg")) {
                            weightPreviousValue = Double
                                    .parseDouble(weightDS.child("kg")
                                            .getValue()
                                            .toString()
                                            + "."
                                            + weightDS.child("pointofkg").getValue().toString());
                        } else {
                            weightPreviousValue = Double.parseDouble(weightDS.child("kg")
                                    .getValue().toString()
                                    + "."
                                    + 0);
                        }
                        weightR += weightPreviousValue;

                    } else {
                        weightR += 0.0;
                    }
                }
                else {
                    if (weightDS.hasChild("pound")) {
                        if (weightDS.hasChild("pointofpound")) {
                            weightPreviousValue = Double
                                    .parseDouble(weightDS.child("pound")
                                            .getValue()
                                            .toString()
                                            + "."
                                            + weightDS.child("pointofpound").getValue().toString());

                        } else {
                            weightPreviousValue = Double
                                    .parseDouble(weightDS.child("pound")
                                            .getValue()
                                            .toString()
                                            + "."
                                            + 0);
                        }
                        weightR += weightPreviousValue;

                    } else {

                        weightR += 0.0;

                    }
                }
                // Written even when the sum is 0.0, so the caller's search loop keeps stepping
                // back in that case.
                previousEntryForYearInMonthwise = weightR;
                // Only the first matching record of the month is used.
                break;
            }

        }
        return previousEntryForYearInMonthwise;
    }

    /**
     * Formats the seven days after the given date as "M/d-M/d" and leaves the caller's calendar
     * untouched. The month loader calls it after stepping one day past a week's Monday, so cal + 1
     * is that Monday and cal + 7 that week's Sunday.
     */
    private String getWeekStartDateEndDate(final Calendar cal) {
        Calendar calendarTemp = (Calendar) cal.clone();
        DateFormat m = new SimpleDateFormat("yyyyMMdd");
        calendarTemp.add(Calendar.DATE, 1);

        String startDate = m.format(calendarTemp.getTime());
        calendarTemp.add(Calendar.DATE, 6);
        String endDate = m.format(calendarTemp.getTime());

        String startDateValue = DateFormatConversion.stringToStringconversion(startDate, "yyyyMMdd", "M/d");
        String endDateValue = DateFormatConversion.stringToStringconversion(endDate, "yyyyMMdd", "M/d");

        String dateRange = startDateValue + "-" + endDateValue;
        return dateRange;

    }

    /**
     * Builds the month table synchronously. It collects the readings of the 35 days ending on this
     * week's Sunday into a map, then walks five Sunday-to-Monday weeks from newest to oldest. Each
     * week contributes a header entry followed by its daily entries, and every entry is rendered
     * as a TableRow.
     */
    protected void fetchWeightDataFromFBForMonthWise() {
        // Clearing first keeps repeated taps on the month button from stacking a second copy of
        // the table.
        tableLayout.removeAllViews();
        if (userDataSnapShot != null) {
            if (userDataSnapShot.hasChild("weighthistory") && userDataSnapShot.child("weighthistory").hasChildren()) {

                tvEmptyMonthGraph.setVisibility(View.GONE);
                svMonthGraph.setVisibility(View.VISIBLE);
                List<MonthGraphBean> tempList = new ArrayList<>();
                DateFormat df = new SimpleDateFormat("yyyyMMdd");
                Calendar calM = Calendar.getInstance();

                Map<String, String> weightHistoryMap = new HashMap<>();
                String weight = "";
                String weightPoint = "";
                String weightType;

                // Moves to this week's Monday, with Monday as the first day of the week, then six
                // days on to its Sunday. calendarOneWeekEndDate is the same object as calM, not a
                // copy.
                calM.setFirstDayOfWeek(Calendar.MONDAY);
                calM.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                Calendar calendarOneWeekEndDate = calM;
                calendarOneWeekEndDate.add(Calendar.DATE, 6);

                boolean isWeightInKg = false;

                // The unit here comes from the snapshot's weight_in_kg flag, whereas the year
                // chart reads userBean first; without the flag the table shows pounds.
                if (userDataSnapShot.hasChild("weight_in_kg") && userDataSnapShot.child("weight_in_kg") != null) {
                    isWeightInKg = (boolean) userDataSnapShot.child("weight_in_kg").getValue();
                }

                // ============================GET ONE MONTH BEFORE START DATE AND END DATE DATA===============================\\

                String previousMonthDateList[] = new String[35];

                // 35 days is five weeks of seven. Date keys are produced newest first, from Sunday
                // back through the Monday four weeks earlier, and only days with a record enter
                // the map.
                for (int j = 0; j < 35; j++) {
                    previousMonthDateList[j] = df.format(calendarOneWeekEndDate.getTime());
                    calendarOneWeekEndDate.add(Calendar.DATE, -1);
                    if (userDataSnapShot.child("weighthistory").hasChild(previousMonthDateList[j]) &&
                            userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).getValue() != null) {
                        weight = "";
                        weightPoint = "";

                        if (isWeightInKg) {
                            // Each stored record is expected to have the kg or pound child. The
                            // value becomes text such as "72" + ".5", or "72" + ".0" without a
                            // decimal child.
                            weight = userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).child("kg").getValue().toString();
                            if (userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).hasChild("pointofkg") &&
                                    userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).child("pointofkg") != null) {
                                weightPoint = "." + userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).child("pointofkg").getValue();
                            } else {
                                weightPoint = ".0";
                            }
                        } else {
                            weight = userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).child("pound").getValue().toString();
                            if (userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).hasChild("pointofpound") &&
                                    userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).child("pointofpound") != null) {
                                weightPoint = "." + userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).child("pointofpound").getValue();
                            } else {
                                weightPoint = ".0";
                            }
                        }

                        weightType = weight + weightPoint;

                        // The map key is the record's own key, which equals the yyyyMMdd string
                        // looked up.
                        weightHistoryMap.put(userDataSnapShot.child("weighthistory").child(previousMonthDateList[j]).getKey(), weightType);
                    }

                }

                // The 35 steps back left the calendar 35 days before this Sunday; adding them back
                // restarts the week walk from Sunday.
                calendarOneWeekEndDate.add(Calendar.DATE, 35);


                // ============================FILL LIST WITH VALUES================================================================ \\

                for (int i = 0; i < 5; i++) {

                    String dateList[] = new String[7];
                    double sum = 0.0;

                    int count = 0;

                    // Seven days from the week's Sunday back to its Monday. Each day with a
                    // reading adds a daily entry showing the value to one decimal plus the unit
                    // string.
                    for (int j = 0; j < 7; j++) {
                        dateList[j] = df.format(calendarOneWeekEndDate.getTime());
                        calendarOneWeekEndDate.add(Calendar.DATE, -1);
                        if (weightHistoryMap.get(dateList[j]) != null) {
                            sum += Double.parseDouble(weightHistoryMap.get(dateList[j]));

                            String dayWeight = weightHistoryMap.get(dateList[j]);
                            String s = String.format("%.1f", Float.parseFloat(dayWeight));

                            if (isWeightInKg) {
                                s += " " + getString(R.string.str_kg);
                            } else {
                                s += " " + getString(R.string.str_lbs);
                            }

                            MonthGraphBean monthGraphBean = new MonthGraphBean(false, DateFormatConversion.stringToStringconversion(dateList[j], "yyyyMMdd", "M/d"), s);
                            tempList.add(monthGraphBean);

                            count++;
                        }

                    }

                    // The newest week and the one before use fixed strings. Older weeks show their
                    // date span, computed from the calendar that now sits on the day before that
                    // week's Monday.
                    String startEndDate = getString(R.string.str_this_week);
                    if (i == 0) {
                        startEndDate = getString(R.string.str_this_week);
                    } else if (i == 1) {
                        startEndDate = getString(R.string.str_last_week);
                    } else if (i == 2) {
                        startEndDate = getWeekStartDateEndDate(calendarOneWeekEndDate);
                    } else if (i == 3) {
                        startEndDate = getWeekStartDateEndDate(calendarOneWeekEndDate);
                    } else if (i == 4) {
                        startEndDate = getWeekStartDateEndDate(calendarOneWeekEndDate);
                    }

                    // The header holds the average to one decimal: readings 72.5 and 73.0 give
                    // 145.5 / 2 = 72.75, printed as 72.8.
                    if (count > 0) {
                        double avg = sum / count;
                        String s = String.format("%.1f", avg);
                        if (isWeightInKg) {
                            s += " " + getString(R.string.str_kg);
                        } else {
                            s += " " + getString(R.string.str_lbs);
                        }
                        MonthGraphBean monthGraphBean = new MonthGraphBean(true, startEndDate, s);
                        // Inserting at size - count places the header in front of the daily
                        // entries just added for this week; with 10 items, 3 of them new, it lands
                        // at index 7. An empty week adds a header with the not-available string at
                        // the end.
                        tempList.add(tempList.size() - count, monthGraphBean);
                    } else {
                        MonthGraphBean monthGraphBean = new MonthGraphBean(true, startEndDate, getString(R.string.str_na));
                        tempList.add(tempList.size() - count, monthGraphBean);
                    }
                }

                // Each entry becomes a two-cell row: the left cell has zero width and weight 1, so
                // it takes the spare width, and the right cell holds the centred value. Header
                // rows use text size 16 on sky blue, daily rows size 15 on white.
                for (MonthGraphBean monthGraphBean : tempList) {

                    TableRow tableRow = new TableRow(this);
                    tableRow.setPadding(10, 10, 10, 10);

                    TableRow.LayoutParams params = new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

                    params.setMargins(0, 0, 0, 5);


                    TextViewHelveticaBold leftTextView = new TextViewHelveticaBold(this);
                    leftTextView.setLayoutParams(new TableRow.LayoutParams(0,
                            TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                    leftTextView.setText(monthGraphBean.getDateFromDateToDate());

                    TextViewHelveticaBold rightTextView = new TextViewHelveticaBold(this);
                    rightTextView.setGravity(Gravity.CENTER);

                    if (isWeightInKg) {
                        rightTextView.setText(monthGraphBean.getValue());
                    } else {
                        rightTextView.setText(monthGraphBean.getValue());
                    }

                    if (monthGraphBean.isHeader()) {
                        leftTextView.setTextSize(16);
                        rightTextView.setTextSize(16);
                        tableRow.setBackgroundColor(getResources().getColor(R.color.color_sky_blue));
                    } else {
                        leftTextView.setTextSize(15);
                        rightTextView.setTextSize(15);
                        tableRow.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    tableRow.addView(leftTextView);
                    tableRow.addView(rightTextView);
                    tableLayout.addView(tableRow);

                    // After a header, an empty white row with 2 px padding is added as a thin
                    // separator.
                    if (monthGraphBean.isHeader()) {
                        TableRow tableRow1 = new TableRow(this);
                        tableRow1.setBackgroundColor(getResources().getColor(R.color.white));
                        tableRow1.setPadding(2, 2, 2, 2);
                        tableLayout.addView(tableRow1);
                    }
                }
            } else {
                // Snapshot present but without history: show the empty message in place of the
                // scroll view.
                tvEmptyMonthGraph.setVisibility(View.VISIBLE);
                svMonthGraph.setVisibility(View.GONE);
            }
        } else {
            tvEmptyMonthGraph.setVisibility(View.VISIBLE);
            svMonthGraph.setVisibility(View.GONE);
        }


    }



    /**
     * Returns a complete HTML page that loads the charting script and draws one line series. month
     * is inserted as the category array and modWeightValueArrayString as the data array, both
     * verbatim, so they must already be valid JavaScript literals. The axis unit comes from
     * userBean, else the snapshot flag, else kilograms.
     */
    private String getHtmlYearwise(String month, String modWeightValueArrayString) {
        boolean weightInKg = false;

        if (userBean != null) {
            weightInKg = userBean.isWeightInKg();
        } else {
            if (userDataSnapShot != null) {
                weightInKg = userDataSnapShot.child("weight_in_kg").getValue(Boolean.class);
            } else {
                weightInKg = true;
            }
        }

        String unit = "";
        if (weightInKg){
            unit = "Kg";
        } else {
            unit = "Pounds";
        }

        // The container width comes from getWidth and the height is fixed at 300px. Legend,
        // credits, title and export buttons are turned off, so only the axes and the line show.
        String graphCData =  "<!DOCTYPE HTML>\n" +
                "<html>\n" +
                "    <head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                "            <title>Highcharts Example</title>\n" +
                "            \n" +
                "            <style type=\"text/css\">\n" +
                "                #container {\n" +
                "                    width: " +  getWidth() + "px;\n" +
                "                    height: 300px;\n" +
                "                    margin: 0 \n" +
                "                }\n" +
                "            </style>\n" +
                "            </head>\n" +
                "    <body>\n" +
                "        <script src=\"https://code.highcharts.com/highcharts.js\"></script>\n" +
                "        <div id=\"container\"></div>\n" +
                "        \n" +
                "        \n" +
                "        <script type=\"text/javascript\">\n" +
                "            \n" +
                "            Highcharts.chart('container', {\n" +
                "                             \n" +
                "                             legend: {\n" +
                "                             enabled: false\n" +
                "                             },\n" +
                "                             \n" +
                "                             chart: {\n" +
                "                             },\n" +
                "                             \n" +
                "                             credits: {\n" +
                "                             enabled: false\n" +
                "                             },\n" +
                "                             \n" +
                "                             \n" +
                "                             title: {\n" +
                "                             text: ''\n" +
                "                             },\n" +
                "                             \n" +
                "                             xAxis: {\n" +
                "                             lineColor: '#00    0000',\n" +
                "                             categories:  " + month + " ,\n" +
                "                             labels: {\n" +
                "                             style: {\n" +
                "                             color: 'black'\n" +
                "                             }\n" +
                "                             }\n" +
                "                             },\n" +
                "                              yAxis: {" +
                "                             gridLineColor: '#000000',\n" +
                "                             title: {\n" +
                "                             text: 'Weight (" + unit + ")' \n" +
                "                             },\n" +
                "                             labels: {\n" +
                "                             style: {\n" +
                "                             color: 'black'\n" +
                "                             }\n" +
                "                             }\n" +
                "                             },\n" +
                "                             \n" +
                "                             series: [{\n" +
                "                                      name: 'Weight',\n" +
                "                                      lineColor:'#2266ff',\n" +
                "                                      data: "  + modWeightValueArrayString + " \n" +
                "                                      }],\n" +
                "                             \n" +
                "                             navigation: {\n" +
                "                             buttonOptions: {\n" +
                "                             enabled: false\n" +
                "                             }\n" +
                "                             }\n" +
                "                             });\n" +
                "            \n" +
                "           \n" +
                "            </script>\n" +
                "    </body>\n" +
                "</html>";
            return graphCData;
    }

    /**
     * Screen width in density-independent pixels, plus 0.5, scaled to 95 percent: 1080 px at
     * density 3.0 gives 360 dp, and (360 + 0.5) * 0.95 = 342.475. The value goes into the CSS
     * without rounding.
     */
    private double getWidth() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float widthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (double) (widthDp + 0.5)*0.95;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a screen view on every resume, including returns from other screens.
        mTracker.setScreenName("Progress");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Replaces the action bar content with a custom layout that shows the centre image, the date
     * from the inherited calendar and a back button, and hides the menu button.
     * getSupportActionBar must return a bar, so the theme has to provide one.
     */
    private void initializeActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.background));
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(
                R.layout.view_action_bar, null);

        ImageView tvTitleCenter = actionBarLayout
                .findViewById(R.id.tvTitleCenter);
        ImageButton ibHome = actionBarLayout.findViewById(R.id.ibMenu);
        ImageButton ibBack = actionBarLayout.findViewById(R.id.ibBack);
        TextView tvDate = actionBarLayout.findViewById(R.id.tvDate);

        tvTitleCenter.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.VISIBLE);
        ibBack.setVisibility(View.VISIBLE);
        ibHome.setVisibility(View.INVISIBLE);

        // Formatted with the pattern EEE MMM dd and upper-cased for display.
        String dateCurrentTimeStamp = DateFormatConversion.TimestampToDateStrConversion(calendar.getTimeInMillis(),"EEE MMM dd");

        tvDate.setText(dateCurrentTimeStamp.toUpperCase());

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The layout was inflated without a parent, so its own layout params are dropped; explicit
        // MATCH_PARENT width and WRAP_CONTENT height are supplied here.
        actionBar.setCustomView(actionBarLayout, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics records the span while the screen
        // is started.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
