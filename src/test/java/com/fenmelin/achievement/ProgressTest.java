/*
 * Signs in a paid user and seeds weights around the current week and the one before. It opens the
 * progress screen through the settings menu and checks the month table as screen text. It then
 * switches to the year view and checks the chart page that the WebView loads: twelve month names
 * and twelve coloured points.
 */
package com.fenmelin.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenmelin.AppFixture;
import com.fenmelin.AppHost;
import com.fenmelin.R;
import com.fenmelin.base.BaseActivity;
import com.fenmelin.progress.ProgressActivity;
import com.fenmelin.setting.MainSettingActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The progress screen's month table of weekly weight averages and its year view. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private final AppHost host = new AppHost();
    private String user;

    @Before
    public void setUp() {
        AppFixture.reset();
        user = "users/" + Seed.paidUser();
    }

    @Test
    public void monthTableAndYearViewShowTheWeights() {
        Calendar today = Calendar.getInstance();
        // Days back to this week's Monday. DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday:
        // Monday (2+5)%7 = 0, Wednesday (4+5)%7 = 2, so -2, and Sunday (1+5)%7 = 6, so -6.
        int monday = -((today.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        Seed.weight(user, monday, 70, 0);
        Seed.weight(user, monday + 6, 71, 0);
        // Four days before Monday falls in last week, with weight 72 plus 5 tenths, 72.5.
        Seed.weight(user, monday - 4, 72, 5);
        Activity progress = openProgress();

        String text = AppHost.screenText(progress);
        // This week averages 70.0 and 71.0 to 70.5, with its days listed newest first. The Monday
        // to Sunday week two weeks back, from monday-14 to monday-8, has no weights and shows N/A.
        assertTrue(text, text.contains("This week\n70.5 kg\n" + Seed.day(monday + 6, "M/d") + "\n71.0 kg\n"
                + Seed.day(monday, "M/d") + "\n70.0 kg\nLast week\n72.5 kg\n" + Seed.day(monday - 4, "M/d") + "\n72.5 kg\n"
                + Seed.day(monday - 14, "M/d") + "-" + Seed.day(monday - 8, "M/d") + "\nN/A\n"));

        progress.findViewById(R.id.btnYear).performClick();
        WebView year = progress.findViewById(R.id.wvProgressYear);
        // The chart page is loaded after the click returns, so the test polls until the WebView
        // has received data.
        Seed.await(() -> shadowOf(year).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(year).getLastLoadDataWithBaseURL().data;
        JSONArray months = new JSONArray();
        // The twelve months ending with the current one, oldest first, written out as a JSON array
        // as the page embeds it.
        for (int i = -11; i <= 0; i++) {
            months.put(Seed.month(i));
        }
        assertTrue(page, page.contains("categories:  " + months + " ,"));
        // Splitting on each data point leaves one more piece than there are points, so exactly 12
        // points each coloured blue or grey.
        assertEquals(12, page.split("\\{y: [0-9.]+, color: '(blue|grey)'}").length - 1);
        // The point that closes the data array is blue.
        assertTrue(page, page.contains("color: 'blue'}] "));
    }

    /** Opens the settings menu from the dashboard's action bar, then its Progress entry. */
    private Activity openProgress() {
        BaseActivity dashboard = (BaseActivity) AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        dashboard.findViewById(R.id.ibMenu).performClick();
        MainSettingActivity settings = (MainSettingActivity) host.run(1000);
        // The click handler is called directly with no view.
        settings.onBtnClickProgress(null);
        Activity progress = host.run(1000);
        assertTrue(progress instanceof ProgressActivity);
        return progress;
    }
}
