package com.veldalor.ejedalen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.profile.ProfileInstallHelper;

/**
 * Runs the canteen stub (stubs/server) as its own process on the port of the server_url setting,
 * and drives the app's main looper while the app's loads run.
 */
public final class StubServer {
    public static final int PORT = 18443;
    private static Process process;
    private static Writer commands;

    public static void start(String keyStore) throws Exception {
        stop();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/CanteenServer.java",
                String.valueOf(PORT), keyStore, "stubs/server/seed.txt").redirectErrorStream(true).start();
        commands = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line = out.readLine();
        assertTrue("stub server did not start: " + line, "ready".equals(line));
    }

    public static void start() throws Exception {
        start(new File("stubs/server/keystore.p12").getPath());
    }

    /** The test's own call that marks an account paid up. */
    public static void pay(String login) throws Exception {
        commands.write("pay " + login + "\n");
        commands.flush();
        Thread.sleep(300);
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    /** Runs the main looper, a frame at a time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no load runs. */
    public static void settle() throws Exception {
        for (int quiet = 0; quiet < 5; quiet++) {
            waitFor(() -> !MainActivity.refreshPending && !MainActivity.loadStarted);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (MainActivity.refreshPending || MainActivity.loadStarted) quiet = 0;
        }
    }

    /** Clears the shared static state that a former test's screens left. */
    public static void reset() {
        MainActivity.loadStarted = MainActivity.initialized = MainActivity.pendingSave = MainActivity.navigating = false;
        MainActivity.refreshPending = MainActivity.checkWasChanged = MainActivity.waitForCancelQuery = false;
        MainActivity.connectionState = 0;
        MainActivity.selectedPos = 0;
        MainActivity.weekFrom = null;
        MainActivity.activities.clear();
        JedList.activityList.clear();
        JedList.pageSetNew = JedList.weekLoading = false;
        JedList.actualPage = 0;
    }

    /** Starts the app from its launcher activity and waits for the first school list. */
    public static ActivityController<MainActivity> launch() throws Exception {
        reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.siteSpinner.getAdapter() != null && MainActivity.siteSpinner.getAdapter().getCount() > 0);
        settle();
        return main;
    }

    /** Logs into the school with the login saved in slot 1, opens the menu and shows JedList. */
    public static ActivityController<JedList> openMenu(String login, String password, int school) throws Exception {
        ActivityController<MainActivity> main = launch();
        MainActivity.siteSpinner.setSelection(school);
        MainActivity.text1Edit.setText(login);
        MainActivity.text2Edit.setText(password);
        MainActivity.connectButton.performClick();
        settle();
        MainActivity.connectButton.performClick();
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent menu = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<JedList> jedList = Robolectric.buildActivity(JedList.class, menu).setup();
        settle();
        return jedList;
    }
}
