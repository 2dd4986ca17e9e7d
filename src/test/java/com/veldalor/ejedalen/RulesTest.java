/*
 * Tests the static rules in ProfileInstallHelper, which read and write MainActivity's and
 * JedList's static fields. Each test sets those fields, calls one helper method and reads the
 * fields or views back. Because the fields are static, @Before clears them through StubServer, and
 * the pages test puts the meal names back.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.profile.ProfileInstallHelper;

/** The rules that ordering, the badge, the pages and the week buttons rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    public void noLoads() {
        StubServer.reset();
        // with a load running, the rules change the state only and start no load
        MainActivity.loadStarted = true;
    }

    @Test
    public void orderingOneOfMealsFiveToEightClearsTheOthersOfThatDay() {
        // mealOrdered is indexed [meal][day], 9 meals by 7 days. Day 2 starts with meals 6, 8 and
        // 0 ordered, and day 3 with meal 6.
        MainActivity.mealOrdered = new boolean[9][7];
        MainActivity.mealOrdered[6][2] = MainActivity.mealOrdered[8][2] = MainActivity.mealOrdered[0][2] = MainActivity.mealOrdered[6][3] = true;
        // Ordering meal 5 on day 2 clears only meals 6 and 8 of that day. Meal 0 and day 3 stay as
        // they were, and checkWasChanged goes up.
        ProfileInstallHelper.setMealOrdered(true, 5, 2);
        assertTrue(MainActivity.mealOrdered[5][2]);
        assertFalse(MainActivity.mealOrdered[6][2]);
        assertFalse(MainActivity.mealOrdered[8][2]);
        assertTrue(MainActivity.mealOrdered[0][2]);
        assertTrue(MainActivity.mealOrdered[6][3]);
        assertTrue(MainActivity.checkWasChanged);

        // With the flag lowered, ordering meal 1 and cancelling meal 6 of day 3 leave meal 5
        // ordered and the flag down, so neither of these calls raises it.
        MainActivity.checkWasChanged = false;
        ProfileInstallHelper.setMealOrdered(true, 1, 2);
        ProfileInstallHelper.setMealOrdered(false, 6, 3);
        assertTrue(MainActivity.mealOrdered[5][2]);
        assertFalse(MainActivity.mealOrdered[6][3]);
        assertFalse(MainActivity.checkWasChanged);
    }

    /**
     * Sets today (yyyy-MM-dd, the form java.sql.Date.valueOf parses), the cancel days, the weekend
     * rule and the deadline time. The day's date goes in dd.MM.yyyy at index day only, and
     * isChangeAllowed then answers for that day.
     */
    static boolean allowed(String today, int cancelDays, boolean ignoreWeekend, int day, String date, String deadline) {
        MainActivity.actDate = java.sql.Date.valueOf(today);
        MainActivity.cancelDays = cancelDays;
        MainActivity.ignoreWeekend = ignoreWeekend;
        MainActivity.deadlineTime = deadline;
        MainActivity.dayDates = new String[7];
        MainActivity.dayDates[day] = date;
        return ProfileInstallHelper.isChangeAllowed(day);
    }

    @Test
    public void aDayChangesOnlyBeforeItsDeadlineAfterTheCancelDays() {
        // Wednesday 16 December 2026
        assertTrue(allowed("2026-12-16", 1, false, 3, "17.12.2026", "23:59:59"));
        // The same Thursday is refused with a midnight deadline, or with two cancel days.
        assertFalse(allowed("2026-12-16", 1, false, 3, "17.12.2026", "00:00:00"));
        assertFalse(allowed("2026-12-16", 2, false, 3, "17.12.2026", "23:59:59"));
        // from Friday, Monday needs the weekend too, unless the school ignores it
        assertFalse(allowed("2026-12-18", 1, false, 0, "21.12.2026", "00:00:00"));
        // From Friday, Monday is three days ahead. With ignoreWeekend the same midnight deadline
        // passes, and Tuesday passes even without it.
        assertTrue(allowed("2026-12-18", 1, true, 0, "21.12.2026", "00:00:00"));
        assertTrue(allowed("2026-12-18", 1, false, 1, "22.12.2026", "00:00:00"));
        // A date that doesn't parse gives false instead of an exception.
        assertFalse(allowed("2026-12-16", 1, false, 3, "bad", "23:59:59"));
    }

    @Test
    public void theBadgeIsUnconfirmedForThisOrNextMonthsBit() {
        // updateConfirmation writes into JedList's static views, so fresh ones are set first.
        JedList.textView6 = new TextView(RuntimeEnvironment.getApplication());
        JedList.linearLayout2 = new LinearLayout(RuntimeEnvironment.getApplication());
        // For month 11, a set bit 10 shows the confirmed text. Bit 11, bit 0, and bit 5 for month
        // 4 show the unconfirmed text. So the badge follows the month's own bit and the next one,
        // with 11 wrapping to 0.
        ProfileInstallHelper.updateConfirmation(1 << 10, 11);
        assertEquals("Potvrde.", JedList.textView6.getText().toString());
        assertEquals(-16715776, JedList.textView6.getCurrentTextColor());
        ProfileInstallHelper.updateConfirmation(1 << 11, 11);
        assertEquals("Nepotvr.", JedList.textView6.getText().toString());
        ProfileInstallHelper.updateConfirmation(1, 11);
        assertEquals("Nepotvr.", JedList.textView6.getText().toString());
        ProfileInstallHelper.updateConfirmation(1 << 5, 4);
        assertEquals("Nepotvr.", JedList.textView6.getText().toString());
    }

    @Test
    public void pagesSkipTheMealsWithoutNameAndFindTheLunch() {
        MainActivity.mealNames = new String[] {"", "Desiata", "", "", "Obed A", "", "Obed B", "", ""};
        // The indexes of the named meals are packed at the front, and the rest of the nine slots
        // stay 0.
        assertArrayEquals(new int[] {1, 4, 6, 0, 0, 0, 0, 0, 0}, ProfileInstallHelper.getVisibleMealIndexes());
        // The lunch index is a page position, not a meal index: "Obed A" is meal 4 but page 1.
        // Once it is renamed, "Obed B" on page 2 is found instead.
        assertEquals(1, ProfileInstallHelper.getLunchIndex());
        MainActivity.mealNames[4] = "Večera";
        assertEquals(2, ProfileInstallHelper.getLunchIndex());
        // Blank names restore the shared static for later tests.
        MainActivity.mealNames = new String[] {"", "", "", "", "", "", "", "", ""};
    }

    @Test
    public void weeksShiftAcrossAMonthAndAYear() {
        // 28 December 2026 is a Monday, so one step forward crosses into January 2027.
        MainActivity.weekStart = java.sql.Date.valueOf("2026-12-28");
        ProfileInstallHelper.shiftWeek(1);
        assertEquals("2027-01-04", MainActivity.weekFrom);
        assertEquals("2027-01-10", MainActivity.weekTo);
        assertEquals(java.sql.Date.valueOf("2027-01-04"), MainActivity.weekStart);
        // 0 moves back a week, here twice from 4 January to 21 December. 2 leaves the week as it
        // was.
        ProfileInstallHelper.shiftWeek(0);
        ProfileInstallHelper.shiftWeek(0);
        assertEquals("2026-12-21", MainActivity.weekFrom);
        assertEquals("2026-12-27", MainActivity.weekTo);
        ProfileInstallHelper.shiftWeek(2);
        assertEquals("2026-12-21", MainActivity.weekFrom);
    }
}
