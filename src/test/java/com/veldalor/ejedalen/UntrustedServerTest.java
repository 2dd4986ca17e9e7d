/*
 * Starts the stub server with a key store that the app's trust store doesn't hold. It then checks
 * that MainActivity's load ends in the connection error: state 0, the error status text and no
 * city adapter.
 */
package com.veldalor.ejedalen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A server whose certificate the trust store doesn't hold. */
@RunWith(RobolectricTestRunner.class)
public class UntrustedServerTest {
    @BeforeClass
    public static void server() throws Exception {
        // Needs a key store other than StubServer's default, so it starts and stops the stub
        // itself instead of extending ServerRunning.
        StubServer.start("src/test/keys/untrusted.p12");
    }

    @AfterClass
    public static void down() throws Exception {
        StubServer.stop();
    }

    @Test
    public void theLoadEndsInTheConnectionError() throws Exception {
        StubServer.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.settle();
        assertEquals(0, MainActivity.connectionState);
        assertEquals("chyba spojenia...", MainActivity.statusView.getText().toString());
        assertNull(MainActivity.citySpinner.getAdapter());
    }
}
