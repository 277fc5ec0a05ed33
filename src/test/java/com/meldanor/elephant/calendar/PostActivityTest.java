package com.meldanor.elephant.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.MediaStoreStandIn;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.User;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /**
     * Kept so restoreZone can undo the New York zone set by the approve test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Logs in as the demo user, grants storage and opens post 102 (in two days, not approved) from the calendar. */
    static PostActivity openPost102() {
        Session.login("demo@example.com", "secret");
        // Storage permissions are granted up front so the screen does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity calendar = MainActivityTest.openCalendar();
        ((GridView) calendar.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        // The detail is built from the intent the calendar started, with the same extras a real
        // tap passes.
        return Robolectric.buildActivity(PostActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
    }

    static void setText(PostActivity post, int id, String text) {
        ((EditText) post.findViewById(id)).setText(text);
    }

    /**
     * Reads the content object of post 102 fresh from the server on each call.
     */
    static JSONObject content102() throws Exception {
        return Session.post(11, 102).getJSONObject("content");
    }

    @Test
    public void savedTextsReachTheServerAndTheCalendar() throws Exception {
        PostActivity post = openPost102();
        assertEquals("Try our new iced latte.", MainActivityTest.text(post.findViewById(R.id.etFacebook)));
        setText(post, R.id.etFacebook, "Iced latte, now with oat milk.");
        setText(post, R.id.etTwitter, "Oat iced latte");

        post.findViewById(R.id.btnSaveChanges).performClick();
        // Saving returns to the calendar at once; the server update is awaited after that.
        assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        TestSupport.await(() -> "Oat iced latte".equals(Session.post(11, 102).optJSONObject("content").optString("twitter")));
        MainActivity calendar = MainActivityTest.openCalendar();
        calendar.findViewById(R.id.ibListView).performClick();
        // A reopened calendar's list row for post 102 shows the saved Facebook text.
        assertEquals("Iced latte, now with oat milk.", MainActivityTest.rowText(calendar, 2));
    }

    @Test
    public void aFailedSaveShowsTheNoConnectionNotice() {
        PostActivity post = openPost102();
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            post.findViewById(R.id.btnSaveChanges).performClick();
            assertEquals(post.getString(R.string.internet), AccountSteps.dialogAfter(null));
        });
        // Once withHost has ended, the notice still shows the retry label on its yes button.
        assertEquals(post.getString(R.string.retry), AccountSteps.text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText)));
    }

    @Test
    public void approveSendsStateTwoTheTextsAndTheDateFromBothPickersInUtc() throws Exception {
        // A zone other than UTC makes a local time sent as if it were UTC show up as a wrong date.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        PostActivity post = openPost102();
        // dateChange opens the date picker as a fragment; idling the looper commits it so it can
        // be found by tag.
        post.dateChange(null);
        ShadowLooper.idleMainLooper();
        DatePickerDialog datePicker = (DatePickerDialog) post.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 10);
        // Picks a day ten days ahead, which stays in the future.
        datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();
        // After OK on the date, the time picker is shown under the same tag.
        TimePickerDialog timePicker = (TimePickerDialog) post.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The time is read before OK so the expected instant matches what the picker sends.
        Timepoint time = timePicker.getSelectedTime();
        timePicker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        // The expected instant is the chosen day in the default zone with the picked hour and
        // minute; milliseconds left in the calendar are dropped by the division by 1000 below.
        day.set(Calendar.HOUR_OF_DAY, time.getHour());
        day.set(Calendar.MINUTE, time.getMinute());
        day.set(Calendar.SECOND, 0);
        setText(post, R.id.etTwitter, "Tweet text");
        setText(post, R.id.etInstagram, "Gram text");

        View approve = post.findViewById(R.id.approveBtn);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        // Approve hides its button once clicked.
        assertEquals(View.INVISIBLE, approve.getVisibility());
        TestSupport.await(() -> Session.post(11, 102).optInt("state") == 2);
        assertEquals("Tweet text", content102().getString("twitter"));
        assertEquals("Gram text", content102().getString("instagram"));
        // The server keeps seconds since the epoch, which do not depend on the zone.
        assertEquals(day.getTimeInMillis() / 1000L, Session.post(11, 102).getLong("date"));
    }

    @Test
    public void aDateWhoseTimePickerIsDismissedKeepsThePostDate() throws Exception {
        PostActivity post = openPost102();
        // The date is read from the server before any change, for the comparison at the end.
        long date = Session.post(11, 102).getLong("date");
        post.dateChange(null);
        ShadowLooper.idleMainLooper();
        DatePickerDialog datePicker = (DatePickerDialog) post.getFragmentManager().findFragmentByTag("Datepickerdialog");
        datePicker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        ShadowLooper.idleMainLooper();
        ((TimePickerDialog) post.getFragmentManager().findFragmentByTag("Datepickerdialog")).dismiss();
        setText(post, R.id.etTwitter, "Same day");

        post.findViewById(R.id.btnSaveChanges).performClick();
        TestSupport.await(() -> "Same day".equals(Session.post(11, 102).optJSONObject("content").optString("twitter")));
        assertEquals(date, Session.post(11, 102).getLong("date"));
    }

    @Test
    public void anExpiredTokenLogsInAgainWithTheSavedCredentials() {
        // Starting from AccountSteps.fresh leaves User.me unset, so the screen must log in on its
        // own.
        AccountSteps.fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("username", "demo@example.com").putString("password", "secret").commit();
        // An invalid token must make the screen log in again with the credentials saved above.
        RuntimeEnvironment.getApplication().getSharedPreferences("elephant.auth", 0).edit().putString("access_token", "expired").commit();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
        // Extras are key and value pairs, like a push payload; the post date is one day ahead, in
        // seconds.
        String[] extras = {"push_type", "schedule", "id", "102", "user_id", "1", "business_id", "11", "state", "0",
                "post_date", String.valueOf(System.currentTimeMillis() / 1000L + 86400L), "empty_image", "FALSE", "facebook_text", "Pushed post"};
        for (int i = 0; i < extras.length; i += 2) open.putExtra(extras[i], extras[i + 1]);
        PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
        // Passes once the user is loaded by the new login and the pushed text is shown.
        TestSupport.await(() -> User.me != null && "Pushed post".equals(MainActivityTest.text(post.findViewById(R.id.etFacebook))));
    }

    @Test
    public void postOnInstagramCopiesTheCaptionAndSharesTheImage() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        PostActivity post = openPost102();
        // The image must be loaded before sharing, because the shared file comes from it.
        Session.awaitImage(post.findViewById(R.id.ivLogo));

        post.findViewById(R.id.instabtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        // The Instagram caption is copied to the clipboard.
        assertEquals("Iced latte season #coffee", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.await(() -> shadowOf(post).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(post).peekNextStartedActivity().getAction()));
        // The chooser wraps an ACTION_SEND intent that carries the image as a stream.
        Intent share = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
