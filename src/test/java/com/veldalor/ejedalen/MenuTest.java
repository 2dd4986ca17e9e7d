/*
 * Robolectric tests of JedList, the weekly menu screen, each opened through StubServer.openMenu
 * with a stub account and a school index. They cover the header texts, ordering and its refusal
 * for an unpaid account, week navigation, ratings of past days, monthly statistics and the clock.
 * The helpers build a day's row from a meal list's adapter, so checks see the row as the adapter
 * would draw it now. reload pauses, stops and restarts the same activity and then lets the stub's
 * requests finish; the order tests show that this reads the server's data again.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.profile.ProfileInstallHelper;

/** JedList's jobs against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ServerRunning {
    /** The checkbox of the day's row on the meal's page. */
    static CheckBox box(int meal, int day) {
        return row(meal, day).findViewById(R.id.checkBox1m);
    }

    /** The rating icon that the meal's row of the day shows, or 0 for none. */
    static int icon(int meal, int day) {
        View icon = row(meal, day).findViewById(R.id.mnam);
        // A hidden icon counts as no rating and gives 0. Otherwise the drawable's resource id is
        // returned, so one int compares against R.drawable values.
        return icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getBackground()).getCreatedFromResId() : 0;
    }

    /** The day's row on the meal's page, as the page's adapter makes it. */
    static View row(int meal, int day) {
        ListView list = MainActivity.mealListViews[meal];
        // Row positions are the weekdays, 0 for Monday up to 4 for Friday.
        return list.getAdapter().getView(day, null, list);
    }

    static void reload(ActivityController<JedList> jedList) throws Exception {
        // restart brings back the same JedList, not a new one, and settle waits for the requests
        // it starts.
        jedList.pause().stop().restart();
        StubServer.settle();
    }

    @Test
    public void opensOnTheLunchPageWithTheSchoolAndUser() throws Exception {
        // The last argument picks the school; with 0 the header shows the first school's name and
        // address.
        StubServer.openMenu("jano", "tajne", 0);
        assertEquals("ZŠ Hlavná", JedList.textView1.getText().toString());
        assertEquals("Hlavná 12, 900 01 Mestečko", JedList.textView2.getText().toString());
        assertEquals("Užívateľ: Ján Novák", JedList.textViewPozadie.getText().toString());
        // There are five pages and the pager opens on index 3, titled with the first lunch. Page
        // and meal indexes differ: that page's list is mealListViews[5], with one row per weekday
        // and dishes joined by CRLF.
        assertEquals(5, JedList.pager.mAdapter.getCount());
        assertEquals(3, JedList.pager.mCurItem);
        TextView title = JedList.pager.getChildAt(3).findViewById(R.id.pageTitle);
        assertEquals("Obed 1", title.getText().toString());
        ListView lunch = MainActivity.mealListViews[5];
        assertEquals(5, lunch.getAdapter().getCount());
        TextView dishes = lunch.getAdapter().getView(0, null, lunch).findViewById(R.id.textView2m);
        assertEquals("Paradajková polievka\r\nKuracie rizoto\r\n", dishes.getText().toString());

        // A wrong password still opens the menu but shows the not-logged-in user line.
        StubServer.openMenu("jano", "zle", 0);
        assertEquals("Neprihlásený užívateľ", JedList.textViewPozadie.getText().toString());
    }

    @Test
    public void aPaidUpAccountOrdersAndTheServerKeepsIt() throws Exception {
        // pay marks the account as paid on the stub. Ordering is then tried on next week's
        // Wednesday lunch, which is meal 5, day 2.
        StubServer.pay("jano");
        ActivityController<JedList> jedList = StubServer.openMenu("jano", "tajne", 0);
        jedList.get().findViewById(R.id.NextWeek).performClick();
        StubServer.settle();
        CheckBox wednesday = box(5, 2);
        assertTrue(wednesday.isEnabled());
        // The click shows the unconfirmed text at once, and xRefresh is back at 0 once the stub
        // has answered.
        wednesday.performClick();
        assertEquals("Nepotvr.", JedList.textView6.getText().toString());
        StubServer.settle();
        assertEquals(0, MainActivity.xRefresh);

        // Clearing the local flag before reloading proves that the order comes back from the
        // server rather than from memory.
        MainActivity.mealOrdered[5][2] = false;
        reload(jedList);
        assertTrue(MainActivity.mealOrdered[5][2]);
        assertTrue(box(5, 2).isChecked());

        // AllButton orders every day of the week. The click must return within 4000 ms of uptime,
        // so the main thread may not wait on the save.
        long clicked = SystemClock.uptimeMillis();
        jedList.get().findViewById(R.id.AllButton).performClick();
        assertTrue("the UI thread waited for the save", SystemClock.uptimeMillis() - clicked < 4000);
        StubServer.settle();
        // All five weekdays are ordered, both locally and again after a reload from the server.
        for (int day = 0; day < 5; day++) assertTrue(MainActivity.mealOrdered[5][day]);
        reload(jedList);
        for (int day = 0; day < 5; day++) assertTrue(MainActivity.mealOrdered[5][day]);
    }

    @Test
    public void anUnpaidAccountCannotOrder() throws Exception {
        // Without pay, next week's boxes are disabled.
        ActivityController<JedList> jedList = StubServer.openMenu("zuzka", "heslo", 0);
        jedList.get().findViewById(R.id.NextWeek).performClick();
        StubServer.settle();
        assertFalse(box(5, 2).isEnabled());

        // Calling setMealOrdered directly goes around the disabled checkbox. The stub refuses the
        // order, connectionState drops to 0, and after a reload the day is still unordered.
        ProfileInstallHelper.setMealOrdered(true, 5, 2);
        StubServer.settle();
        assertEquals("the server refused", 0, MainActivity.connectionState);
        reload(jedList);
        assertFalse(MainActivity.mealOrdered[5][2]);
    }

    @Test
    public void weekButtonsLoadTheWeekBeforeAndAfter() throws Exception {
        // Next week disables its button while loading and enables both week buttons after settle.
        // weekFrom is an ISO date, so adding 7 days to the old value gives the new one, and the
        // first row's label ends with the new Monday date.
        ActivityController<JedList> jedList = StubServer.openMenu("peter", "lipa", 1);
        String monday = MainActivity.dayDates[0];
        String from = MainActivity.weekFrom;
        jedList.get().findViewById(R.id.NextWeek).performClick();
        assertFalse(JedList.ButtonNextWeek.isEnabled());
        StubServer.settle();
        assertTrue(JedList.ButtonNextWeek.isEnabled());
        assertTrue(JedList.ButtonPrevWeek.isEnabled());
        assertEquals(java.time.LocalDate.parse(from).plusDays(7).toString(), MainActivity.weekFrom);
        TextView first = MainActivity.mealListViews[0].getAdapter().getView(0, null, MainActivity.mealListViews[0]).findViewById(R.id.textView1m);
        assertTrue(first.getText().toString().endsWith(MainActivity.dayDates[0]));

        // Going back a week restores the first Monday date seen.
        jedList.get().findViewById(R.id.PrevWeek).performClick();
        StubServer.settle();
        assertEquals(monday, MainActivity.dayDates[0]);
    }

    @Test
    public void lastWeeksOrderedDaysShowWhetherTheyWereRated() throws Exception {
        ActivityController<JedList> jedList = StubServer.openMenu("zuzka", "heslo", 0);
        jedList.get().findViewById(R.id.PrevWeek).performClick();
        StubServer.settle();
        // seeded: lunch ordered Monday, Tuesday, Wednesday and Friday; all but Tuesday rated
        int[] icons = {R.drawable.mnam, R.drawable.fuj, R.drawable.mnam, 0, R.drawable.mnam};
        // The day's date is the assert message, so a failure names the day.
        for (int day = 0; day < 5; day++) assertEquals(MainActivity.dayDates[day], icons[day], icon(5, day));
    }

    @Test
    public void statisticsShowTheMonthFromTheServer() throws Exception {
        StubServer.pay("peter");
        ActivityController<JedList> jedList = StubServer.openMenu("peter", "lipa", 1);
        jedList.get().findViewById(R.id.NextWeek).performClick();
        StubServer.settle();
        // two days of one month, both far enough ahead
        int day = MainActivity.dayDates[1].substring(3).equals(MainActivity.dayDates[2].substring(3)) ? 1 : 2;
        box(1, day).performClick();
        StubServer.settle();
        box(1, day + 1).performClick();
        StubServer.settle();
        // Waits until textView4 holds a full 10-character date before the month is set.
        StubServer.waitFor(() -> JedList.textView4.getText().length() == 10);
        // actualMonth is zero-based, so month text 03 becomes 2.
        JedList.actualMonth = Integer.parseInt(MainActivity.dayDates[day].substring(3, 5)) - 1;

        // The statistics dialog opens through the options item whose id is the layout id of that
        // dialog.
        shadowOf(jedList.get()).clickMenuItem(R.layout.dialogstatistic);
        StubServer.settle();
        assertTrue(JedList.dialogStatistic.isShowing());
        assertTrue(JedList.textView1b.getText().toString().startsWith(": " + jedList.get().monthNames[JedList.actualMonth] + "("));
        assertEquals("Spolu - Obed", JedList.textView2a.getText().toString());
        // Two lunches at 1.45 € each make 2.90 €, and the last two lines show the account holder
        // and account number from the stub.
        assertEquals(": 2", JedList.textView2b.getText().toString());
        assertEquals(": 1.45 €", JedList.textView4b.getText().toString());
        assertEquals(": 2.90 €", JedList.textView5b.getText().toString());
        assertEquals(": Peter Horný", JedList.textView61b.getText().toString());
        assertEquals(": SK31 1200 0000 1987 4263 7541", JedList.textView10b.getText().toString());

        int month = JedList.actualMonth;
        // button1a moves back one month but stops at 0. button2a then switches the counted meal to
        // Desiata, which has no orders.
        jedList.get().button1a.performClick();
        StubServer.settle();
        assertEquals(Math.max(month - 1, 0), JedList.actualMonth);
        jedList.get().button2a.performClick();
        StubServer.settle();
        assertEquals("Spolu - Desiata", JedList.textView2a.getText().toString());
        assertEquals(": 0", JedList.textView2b.getText().toString());

        // For the demo account, button1b shows the demo dialog.
        StubServer.openMenu("demo", "demo", 0).get().button1b.performClick();
        assertTrue(JedList.demoDialog.isShowing());
    }

    @Test
    public void theClockShowsServerTimeAndARestartReloads() throws Exception {
        // textView4 carries today's date as dd.MM.yyyy, and textView3 a clock as two-digit hours,
        // minutes and seconds.
        ActivityController<JedList> jedList = StubServer.openMenu("eva", "hrad", 0);
        StubServer.waitFor(() -> JedList.textView4.getText().length() == 10);
        assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()), JedList.textView4.getText().toString());
        assertTrue(JedList.textView3.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // With connectionState at 0, the clock shows the error split over both views, in the error
        // colour.
        MainActivity.connectionState = 0;
        StubServer.waitFor(() -> JedList.textView3.getText().toString().equals("chyba"));
        assertEquals("spojenia", JedList.textView4.getText().toString());
        assertEquals(-65536, JedList.textView3.getCurrentTextColor());

        // Restarting with state 1 shows the progress dialog while loading; it closes once the
        // requests finish.
        MainActivity.connectionState = 1;
        jedList.pause().stop().restart();
        assertTrue(JedList.dialogProg.isShowing());
        StubServer.settle();
        assertEquals(1, MainActivity.connectionState);
        assertFalse(JedList.dialogProg.isShowing());
    }
}
