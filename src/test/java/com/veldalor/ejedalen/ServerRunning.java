package com.veldalor.ejedalen;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test classes that run against the canteen stub, started once for the class. */
public abstract class ServerRunning {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void down() throws Exception {
        StubServer.stop();
    }
}
