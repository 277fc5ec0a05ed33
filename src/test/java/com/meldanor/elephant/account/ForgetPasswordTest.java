/*
 * Drives the forgot-password screen: each case types an email, taps the button and reads the
 * message of the first dialog shown after the click. setUp calls AccountSteps.fresh and builds a
 * new screen before every test, so dialogs and server replies from one test do not carry into the
 * next.
 */
package com.meldanor.elephant.account;

import static com.meldanor.elephant.AccountSteps.dialogAfter;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the three server messages of a password reset, and the network failure. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private forgetPassword screen;

    @Before
    public void setUp() {
        AccountSteps.fresh();
        screen = Robolectric.buildActivity(forgetPassword.class).setup().get();
    }

    /**
     * Returns the message of the dialog the click produces, so each assertion compares one server
     * answer.
     */
    private String reset(String email) {
        // The latest dialog is taken before the click so dialogAfter can tell the new dialog from
        // one left by an earlier reset in the same test.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        screen.findViewById(R.id.loginbtn).performClick();
        return dialogAfter(before);
    }

    @Test
    public void emptyUnknownAndKnownEmailGetTheirMessages() {
        assertEquals(screen.getString(R.string.empty_fields_FP), reset(""));
        assertEquals(screen.getString(R.string.wrong_fields_FP), reset("nobody@example.com"));
        assertEquals(screen.getString(R.string.approved_FP), reset("demo@example.com"));
        // An address with a plus sign must still be approved, so it has to reach the server
        // unchanged.
        assertEquals(screen.getString(R.string.approved_FP), reset("shop+news@example.com"));
    }

    @Test
    public void serverDownShowsTheRetryDialog() {
        // withHost points the app at the unreachable host only while the lambda runs, so the
        // click's request fails and the retry dialog appears.
        AccountSteps.withHost(AccountSteps.downHost(), () ->
                assertEquals(screen.getString(R.string.internet), reset("demo@example.com")));
    }
}
