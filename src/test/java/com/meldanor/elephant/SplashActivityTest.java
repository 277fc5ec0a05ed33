/*
 * Builds SplashActivity, sets its versionCode, then advances the main looper by one second so that
 * the start-up version check runs. Three outcomes are checked: a current version goes to login,
 * and an old one shows an update dialog whose button opens the store link. An unreachable server
 * shows a retry dialog that starts the splash screen again.
 */
package com.meldanor.elephant;

import static com.meldanor.elephant.AccountSteps.next;
import static com.meldanor.elephant.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.meldanor.elephant.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 1: the start-up version check. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        AccountSteps.fresh();
    }

    private SplashActivity launch(int versionCode) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The field is set after setup(), so it takes effect only for work that reads it later,
        // such as the check run while the looper advances below.
        splash.versionCode = versionCode;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return splash;
    }

    private AlertDialog dialog() {
        // Robolectric clears the latest dialog between tests, so the first non-null one belongs to
        // this test; the wait covers a reply that arrives on another thread.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void currentVersionOpensLogin() {
        // Against the server's reply, version 18 counts as current and version 5, in the next
        // test, as too old.
        SplashActivity splash = launch(18);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void tooOldShowsUpdateDialogWhoseButtonOpensTheAppLink() {
        SplashActivity splash = launch(5);
        AlertDialog dialog = dialog();
        assertEquals("Update required", text(dialog.findViewById(R.id.title)));
        assertEquals("Update", text(dialog.findViewById(R.id.yesText)));
        dialog.findViewById(R.id.yesText).performClick();
        Intent link = next(splash);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://store.example/apps/com.meldanor.elephant", link.getDataString());
    }

    @Test
    public void serverDownShowsRetryDialogThatStartsAgain() {
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            SplashActivity splash = launch(18);
            AlertDialog dialog = dialog();
            assertEquals(splash.getString(R.string.internet), text(dialog.findViewById(R.id.message)));
            dialog.findViewById(R.id.yesText).performClick();
            // Retry starts SplashActivity again, so the whole check runs once more.
            assertEquals(SplashActivity.class.getName(), next(splash).getComponent().getClassName());
        });
    }
}
