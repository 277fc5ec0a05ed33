package com.meldanor.elephant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.meldanor.elephant.standin.ApiServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the API stand-in the app is pointed at, and waiting for its replies. */
public final class TestSupport {

    private static ApiServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once, points the app at it, and brings its data back to the shipped state.
     * Firebase is started from res/values/firebase.xml as its init provider does on a device
     * (Robolectric runs no provider).
     */
    public static synchronized ApiServer server() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError("the API stand-in did not start", e);
            }
        }
        // each Robolectric sandbox has its own stand-in: point the setting at this one
        System.setProperty("elephant.host", server.url());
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
