/*
 * Seeds today's history with two food entries and one training entry, signs in and opens the diary
 * screen. It then checks the row count, the totals in servings and in grams, and that a delete by
 * button and a delete by swipe each remove one entry from both the store and the list. A second
 * case deletes a row whose entry another writer has already removed. The store writes come before
 * sign-in, so the screen reads all three entries on its first load.
 */
package com.fenmelin.day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.AppFixture;
import com.fenmelin.R;
import com.fenmelin.diaryDetail.DiaryDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The diary of the day: training and food entries with their totals in servings or grams, and
 * deleting an entry by its button or by a swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryDetailTest extends DayApp {

    @Test
    public void listsTheDayWithTotalsSwitchesUnitsAndDeletes() {
        // Every path here is under today's history key, so the screen, which opens on today, reads
        // all three entries.
        String day = "history/" + DayApp.day(0);
        DayApp.ref(day + "/diarydetails/a").setValue(DayApp.food(2, 1, 1, 3, 0, 0, 0));
        DayApp.ref(day + "/diarydetails/b").setValue(DayApp.food(0, 0, 0, 0, 50, 30, 22));
        DayApp.ref(day + "/trainingexercise/t").setValue(DayApp.training(60, 5));
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        DiaryDetailActivity diary = (DiaryDetailActivity) host.launch(
                new Intent(RuntimeEnvironment.getApplication(), DiaryDetailActivity.class));
        host.run(500);
        RecyclerView rows = DayApp.laidOut(diary.findViewById(R.id.recyclerView_diaryDetail));
        // Both food entries and the training entry share one list, giving three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        // Each food total sums entries a and b; the training minutes and intensity come from entry
        // t alone.
        assertEquals("4", DayApp.text(diary, R.id.tvTotalCarbs));
        assertEquals("2", DayApp.text(diary, R.id.tvTotalProtein));
        assertEquals("2", DayApp.text(diary, R.id.tvTotalFat));
        assertEquals("3", DayApp.text(diary, R.id.tvTotalVeg));
        assertEquals("60", DayApp.text(diary, R.id.tvTotalTraining));
        assertEquals("5.0", DayApp.text(diary, R.id.tvTotalIntensity));

        // Switching to grams recomputes the same totals; vegetables have no gram figure and show a
        // dash.
        diary.findViewById(R.id.btnGrams).performClick();
        assertEquals("100", DayApp.text(diary, R.id.tvTotalCarbs));
        assertEquals("61", DayApp.text(diary, R.id.tvTotalProtein));
        assertEquals("41", DayApp.text(diary, R.id.tvTotalFat));
        assertEquals("-", DayApp.text(diary, R.id.tvTotalVeg));

        View first = DayApp.laidOut(rows).getChildAt(0);
        // The button delete goes through a dialog that pressAll answers; the swipe that follows
        // takes whatever row is now first.
        first.findViewById(R.id.btnDelete).performClick();
        host.run(500);
        DayApp.pressAll(host);
        diary.onSwiped(DayApp.laidOut(rows).findViewHolderForAdapterPosition(0), 4, 0);
        host.run(500);
        DayApp.pressAll(host);
        // Reads the whole day back: a list whose last entry was removed may be absent, so a
        // missing key counts as zero.
        Map<?, ?> left = (Map<?, ?>) DayApp.read(day);
        int entries = (left.get("diarydetails") == null ? 0 : ((Map<?, ?>) left.get("diarydetails")).size())
                + (left.get("trainingexercise") == null ? 0 : ((Map<?, ?>) left.get("trainingexercise")).size());
        // Three entries less two deletes leaves one, both in the store and in the adapter.
        assertEquals(1, entries);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void deletingAnEntryRemovedElsewhereLeavesNoSpinner() {
        DayApp.ref("history/" + DayApp.day(0) + "/diarydetails/a").setValue(DayApp.food(2, 1, 1, 3, 0, 0, 0));
        AppFixture.signIn(host, AppFixture.EMAIL, AppFixture.PASSWORD);
        DiaryDetailActivity diary = (DiaryDetailActivity) host.launch(
                new Intent(RuntimeEnvironment.getApplication(), DiaryDetailActivity.class));
        host.run(500);
        RecyclerView rows = DayApp.laidOut(diary.findViewById(R.id.recyclerView_diaryDetail));
        // Another device deletes the entry after the diary has loaded; the row still shows.
        DayApp.ref("history/" + DayApp.day(0) + "/diarydetails/a").removeValue();
        host.run(300);
        // The row is still bound to the removed entry; tapping its delete must leave no dialog
        // open once the host has run.
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        host.run(500);
        assertNull(DayApp.dialog());
    }
}
