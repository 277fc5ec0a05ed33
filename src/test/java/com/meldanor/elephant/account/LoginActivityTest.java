package com.meldanor.elephant.account;

import static com.meldanor.elephant.AccountSteps.dialogAfter;
import static com.meldanor.elephant.AccountSteps.logIn;
import static com.meldanor.elephant.AccountSteps.next;
import static com.meldanor.elephant.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.standin.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 2 and 3: log in, the register link and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AccountSteps.fresh();
    }

    /**
     * Builds a new login screen through the full setup, so each call reads whatever is stored at
     * that moment.
     */
    private LoginActivity screen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Builds the notice from the intent the login started, so the notice gets that intent's
     * extras, and returns the message it shows.
     */
    private String expiredNotice(Intent started) {
        assertEquals(expiredAccount.class.getName(), started.getComponent().getClassName());
        Activity notice = Robolectric.buildActivity(expiredAccount.class, started).setup().get();
        return text(notice.findViewById(R.id.text));
    }

    @Test
    public void goodLoginSavesTokenOpensHomepageAndRefillsTheFields() {
        // logIn returns the intent the login started, which must target Homepage.
        Intent started = logIn("demo@example.com", "secret");
        assertEquals(Homepage.class.getName(), started.getComponent().getClassName());
        // The token is read from the same preferences file that Session.post later uses for API
        // calls.
        String token = context.getSharedPreferences("elephant.auth", Context.MODE_PRIVATE).getString("access_token", "");
        assertTrue(token.startsWith("tok-"));
        assertEquals("Demo Cafe", User.me.business.get(0).name);

        // A second screen must come back filled with the saved email and password.
        LoginActivity again = screen();
        assertEquals("demo@example.com", ((EditText) again.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("secret", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirDialogs() {
        LoginActivity login = screen();
        ((EditText) login.findViewById(R.id.etEmail)).setText("demo@example.com");
        // With only the email filled the click must show the empty-fields dialog;
        // dialogAfter(null) accepts the first dialog found.
        login.findViewById(R.id.loginbtn).performClick();
        assertEquals(login.getString(R.string.empty_fields_login), dialogAfter(null));

        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        // The empty-fields dialog is kept so the wrong-password dialog can be told apart from it.
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.loginbtn).performClick();
        assertEquals(login.getString(R.string.wrong_fields_login), dialogAfter(empty));
    }

    @Test
    public void storedExpiredBusinessOpensTheRenewNotice() {
        // Logging in with the short name also works, and the stored index points at the expired
        // business, which yields the renew message.
        Config.setUserBusiness(context, 1, "1"); // the demo user's second business expired 30 days ago
        assertEquals(context.getString(R.string.renew), expiredNotice(logIn("demo", "secret")));
    }

    @Test
    public void expiredBusinessOfAFreeAccountOpensTheUpgradeNotice() throws Exception {
        // The shipped stub data is loaded, the third business is given a negative expire_in_days,
        // and the result is written to a temp file.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8));
        data.getJSONArray("businesses").getJSONObject(2).put("expire_in_days", -1); // the basic user's bakery
        File file = File.createTempFile("expired", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("elephant.standin.data", file.getPath());
        ApiServer expired = ApiServer.start(0);
        System.clearProperty("elephant.standin.data");
        try {
            AccountSteps.withHost(expired.url(), () ->
                    assertEquals(context.getString(R.string.upgrade), expiredNotice(logIn("basic", "basic123"))));
        } finally {
            expired.stop();
        }
    }

    @Test
    public void linksOpenRegistrationPageAndForgotPassword() {
        LoginActivity login = screen();
        login.findViewById(R.id.registerLink).performClick();
        assertEquals("https://www.appsite.example/user/register", next(login).getDataString());
        login.findViewById(R.id.forgetPasswordLink).performClick();
        assertEquals(forgetPassword.class.getName(), next(login).getComponent().getClassName());
    }
}
