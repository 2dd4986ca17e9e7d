/*
 * Robolectric tests of MainActivity's start screen, each launched through StubServer against its
 * seeded data: city and school spinners, login slots kept in SharedPreferences, the connect button
 * opening JedList, the offline error path and the exit dialog. Checks read the activity's static
 * fields directly, so each one depends on the activity just launched having written them. The two
 * helpers read the resource a view's background was created from and the preferences file named
 * eJedalen.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerRunning {
    /**
     * Answers the drawable resource id, so a test can tell which image the connect button shows:
     * buttonok, buttonpribor or buttonwifi.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * This is the file the app writes, as the login1 check shows, so tests can read saved values
     * and seed settings before a launch.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("eJedalen", Context.MODE_PRIVATE);
    }

    @Test
    public void startFillsCitiesThenSchoolsAndKeepsTheChosenSchool() throws Exception {
        // The stub offers two cities; on start the first city and its first school are selected.
        StubServer.launch();
        assertEquals(2, MainActivity.citySpinner.getAdapter().getCount());
        assertEquals("Mestečko", MainActivity.citySpinner.getSelectedItem());
        assertEquals("ZŠ Hlavná", MainActivity.siteSpinner.getSelectedItem());

        // Picking the second school changes cityIds[0] only after the server answers, so waitFor
        // polls instead of asserting at once.
        MainActivity.siteSpinner.setSelection(1);
        StubServer.waitFor(() -> "102".equals(MainActivity.cityIds[0]));

        // Switching city reloads the school list. settle lets the rest of the requests finish
        // before the address and id are checked.
        MainActivity.citySpinner.setSelection(1);
        StubServer.waitFor(() -> "ZŠ pod Hradom".equals(MainActivity.siteSpinner.getSelectedItem()));
        StubServer.settle();
        assertEquals("Hradná 7, 911 05 Podhradie", MainActivity.fullAddresses[0]);
        assertEquals("201", MainActivity.cityIds[0]);
    }

    @Test
    public void slotsSaveSwitchAndSurviveANewStart() throws Exception {
        ActivityController<MainActivity> main = StubServer.launch();
        // Typing a login marks the slot as unsaved: the connect button takes the save image, and
        // plus stays disabled until the save.
        MainActivity.text1Edit.setText("jano");
        assertTrue(MainActivity.pendingSave);
        assertEquals(R.drawable.buttonok, background(MainActivity.connectButton));
        assertFalse(MainActivity.plusButton.isEnabled());

        MainActivity.text2Edit.setText("tajne");
        // With an unsaved slot, connect saves instead of connecting. The flag clears, the button
        // gets its normal image back, plus is enabled and login1 holds the typed name.
        MainActivity.connectButton.performClick();
        assertFalse(MainActivity.pendingSave);
        assertEquals(R.drawable.buttonpribor, background(MainActivity.connectButton));
        assertTrue(MainActivity.plusButton.isEnabled());
        assertEquals("jano", prefs().getString("login1", null));

        // Plus moves to slot 2, which starts empty. Filling the fields from a slot must not count
        // as an edit.
        MainActivity.plusButton.performClick();
        assertEquals("2", MainActivity.dayIndexView.getText().toString());
        assertEquals("", MainActivity.text1Edit.getText().toString());
        assertFalse("switching slots is no edit", MainActivity.pendingSave);
        MainActivity.text1Edit.setText("zuzka");
        MainActivity.connectButton.performClick();
        // Two presses of minus from slot 2 still end on slot 1, so the slot number stops at 1.
        MainActivity.minusButton.performClick();
        MainActivity.minusButton.performClick();
        assertEquals("1", MainActivity.dayIndexView.getText().toString());
        assertEquals("jano", MainActivity.text1Edit.getText().toString());

        // After destroy and a fresh launch, slot 1 is read back from preferences with both fields,
        // and slot 2 keeps its own login.
        main.pause().stop().destroy();
        StubServer.launch();
        assertEquals("jano", MainActivity.text1Edit.getText().toString());
        assertEquals("tajne", MainActivity.text2Edit.getText().toString());
        MainActivity.plusButton.performClick();
        assertEquals("zuzka", MainActivity.text1Edit.getText().toString());
    }

    @Test
    public void connectOpensTheMenuAndTheSettingOpensItByItself() throws Exception {
        ActivityController<MainActivity> main = StubServer.launch();
        // Connect starts JedList with the school names in the sname string-array extra. settle
        // lets the menu download fill mealNames, where index 5 holds the first lunch.
        MainActivity.connectButton.performClick();
        StubServer.settle();
        Intent menu = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(JedList.class.getName(), menu.getComponent().getClassName());
        assertEquals("ZŠ Hlavná", menu.getStringArrayExtra("sname")[0]);
        assertEquals("Obed 1", MainActivity.mealNames[5]);

        // With checkBox2s set, a fresh launch starts the menu activity without any click.
        prefs().edit().putBoolean("checkBox2s", true).commit();
        main = StubServer.launch();
        assertNotNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheErrorAndConnectRetries() throws Exception {
        // The current network info is kept so it can be restored later; clearing it makes the
        // launch take the offline path.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StubServer.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.settle();
        // Offline, the status shows the connection error text and colour, and the connect button
        // shows the wifi image while staying enabled for a retry.
        assertEquals("chyba spojenia...", MainActivity.statusView.getText().toString());
        assertEquals(-65536, MainActivity.statusView.getCurrentTextColor());
        assertEquals(R.drawable.buttonwifi, background(MainActivity.connectButton));
        assertTrue(MainActivity.connectButton.isEnabled());

        // With the network back, one click retries: the school list fills to its two entries and
        // connectionState becomes 1.
        shadowOf(cm).setActiveNetworkInfo(network);
        MainActivity.connectButton.performClick();
        StubServer.waitFor(() -> MainActivity.siteSpinner.getAdapter() != null && MainActivity.siteSpinner.getAdapter().getCount() == 2);
        assertEquals(1, MainActivity.connectionState);
    }

    @Test
    public void backAsksBeforeExitAndYesSavesAndFinishes() throws Exception {
        ActivityController<MainActivity> main = StubServer.launch();
        // Back shows the exit dialog instead of leaving, and No only dismisses it.
        main.get().onBackPressed();
        assertTrue(MainActivity.exitDialog.isShowing());
        MainActivity.exitDialog.findViewById(R.id.exitNo).performClick();
        assertFalse(MainActivity.exitDialog.isShowing());

        // Moving to slot 2 first lets the test check that Yes stores the current slot, not slot 1.
        MainActivity.plusButton.performClick();
        main.get().onBackPressed();
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes except exit, which throws instead of stopping the JVM
        // running the tests. The finally puts the earlier manager back before any assertion runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            MainActivity.exitDialog.findViewById(R.id.exitYes).performClick();
        } finally {
            System.setSecurityManager(before);
        }
        // Yes stored slot 2 under "slot", finished the activity and closed the dialog.
        assertEquals("2", prefs().getString("slot", null));
        assertTrue(main.get().isFinishing());
        assertFalse(MainActivity.exitDialog.isShowing());
    }
}
