package com.meldanor.elephant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.commonClasses.APIClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

/** Steps of the account tests: a fresh start, logging in as a user would, another host. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** The stand-in in its shipped state and no user, page or quota left over from another test. */
    public static void fresh() {
        TestSupport.server();
        User.me = null;
        Homepage.pages = null;
        Homepage.companyLogo = null;
        Homepage.ageArray = Homepage.genderArray = null;
        Homepage.age = Homepage.gender = -1;
        expiredAccount.page = expiredAccount.status = expiredAccount.prev = null;
        // Glide outlives the test: a load whose reply Robolectric dropped at the end of an earlier test
        // would hold every later load of that image, so each test starts with a new Glide
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the credentials into LoginActivity, taps log in and returns the screen it opened. */
    public static Intent logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        return next(login);
    }

    /** Logs the demo user in and opens the dashboard once its count and preference arrived. */
    public static Homepage home() {
        Homepage home = Robolectric.buildActivity(Homepage.class, logIn("demo@example.com", "secret")).setup().get();
        TestSupport.await(() -> home.findViewById(R.id.progressLayout).getVisibility() == View.GONE
                && Homepage.age != -1);
        return home;
    }

    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a dialog newer than the given one and returns the text of its message. */
    public static String dialogAfter(Dialog previous) {
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null);
        return text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the body with the app talking to the given host, as the "elephant.host" setting says. */
    public static void withHost(String url, Runnable body) {
        String before = System.getProperty("elephant.host");
        System.setProperty("elephant.host", url);
        APIClient.sharedInstance = new APIClient();
        try {
            body.run();
        } finally {
            System.setProperty("elephant.host", before);
            APIClient.sharedInstance = new APIClient();
        }
    }

    /** The address of a port nothing listens on: the server is down. */
    public static String downHost() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
