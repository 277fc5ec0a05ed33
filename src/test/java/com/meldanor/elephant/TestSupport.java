package com.meldanor.elephant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldanor.elephant.standin.ApiServer;

import java.util.function.BooleanSupplier;

/** Shared by the tests: the API stand-in the app is pointed at, and waiting for its replies. */
public final class TestSupport {

    private static ApiServer server;

    private TestSupport() {
    }

    /** Starts the stand-in once, points the app at it, and brings its data back to the shipped state. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError("the API stand-in did not start", e);
            }
            System.setProperty("elephant.host", server.url());
        }
        server.reset();
        return server;
    }

    /** Runs the main looper (where Volley delivers replies) until the condition holds, for up to 10 s. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
