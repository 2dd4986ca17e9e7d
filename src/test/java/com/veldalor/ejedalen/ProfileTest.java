/*
 * Checks the app's baseline-profile install under Robolectric. One test starts a real MainActivity
 * and watches the log; the other two call the install entry point and the loader directly. The
 * callback turns each result into a string in results, so every test reads the callbacks it
 * caused, in order, from that one list.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.profile.ProfileInstallRunner;
import app.profile.ProfileLoader;
import app.profile.ProfileResultCallback;

/** The baseline-profile install that the app's start runs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    final ArrayList<String> results = new ArrayList<>();
    final ProfileResultCallback callback = new ProfileResultCallback() {
        @Override
        public void onResult(int resultCode, Serializable data) {
            results.add("result " + resultCode);
        }

        @Override
        public void onCompressed() {
            results.add("compressed");
        }
    };

    @Test
    public void startingTheAppRunsTheInstallAndLogsTheResult() throws Exception {
        // StubServer.waitFor runs the main looper in 20 ms steps for up to 30 s, so the install
        // posted by the start can run. reset first clears the static state a former test left.
        StubServer.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.waitFor(() -> ShadowLog.getLogsForTag("ProfileInstaller").stream()
                .anyMatch(log -> log.msg.equals("RESULT_UNSUPPORTED_ART_VERSION")));
    }

    @Test
    public void aMissingAssetReportsNotFoundThroughTheGivenExecutor() {
        // SDK_INT is a static field that every test in the sandbox shares, so the finally block
        // puts it back after this case runs at level 33.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            ArrayList<Runnable> queued = new ArrayList<>();
            // The executor only queues the work, so no result may arrive before the test runs the
            // queued task by hand.
            ProfileInstallRunner.installProfile(RuntimeEnvironment.getApplication(), queued::add, callback, false);
            assertEquals(0, results.size());
            queued.get(0).run();
            assertEquals("[result 6]", results.toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void aCompressedAssetErrorReachesOnCompressed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run delivers callbacks at once on this thread, so results can be checked right
        // after each call.
        ProfileLoader loader = new ProfileLoader(context.getAssets(), Runnable::run, callback, "x", new File("x"));
        assertNull(loader.openProfileStream(context.getAssets(), "dexopt/baseline.prof"));
        assertEquals("[]", results.toString());
        assertNull(loader.openProfileStream(context.getAssets(), "compressed"));
        assertEquals("[compressed]", results.toString());
    }
}
