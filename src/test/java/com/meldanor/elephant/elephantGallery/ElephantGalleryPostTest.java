/*
 * Exercises the screen that posts a gallery result. Each test logs in, searches the gallery by one
 * tag row, opens the first result, fills or keeps its captions, picks a timing and checks what the
 * upload stores. openFirstResult reuses the gallery test's search helpers. check fills the three
 * caption fields and reads the toast that posting shows. timing and confirm drive the dialogs that
 * follow. uploaded runs the queued upload service and polls Session until post 107 of business 11
 * appears. The static TagsList strings are cleared before each test, and the default time zone is
 * restored after each test.
 */
package com.meldanor.elephant.elephantGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.MediaStoreStandIn;
import com.meldanor.elephant.calendar.Session;
import com.meldanor.elephant.commonClasses.Config;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ElephantGalleryPostTest {

    /**
     * Read when the test instance is built, before any test body changes the default, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void demoUser() {
        // The tag strings are static, so tags chosen in an earlier test would otherwise leak into
        // this search.
        TagsList.tagList = TagsList.tagPositionList = "";
        Session.login("demo@example.com", "secret");
        // Registers the content provider under the authority "media", so the screens' image reads
        // resolve under Robolectric.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @After
    public void restoreZone() {
        // Runs even when a test fails, so the zone set by one test cannot shift the dates checked
        // in later tests.
        TimeZone.setDefault(zone);
    }

    /** Searches the gallery by the tag at this row, taps the first result and waits for its image and the user. */
    static elephant_gallery_post openFirstResult(int tagRow) {
        elephant_gallery gallery = ElephantGalleryTest.chooseTags(ElephantGalleryTest.openGallery(null), tagRow);
        ElephantGalleryTest.results(gallery, false).performItemClick(null, 0, 0);
        // Clearing User.me makes the await below wait for the post screen's own profile load, not
        // the one left over from login.
        User.me = null;
        // The gallery only records the intent from the item click, so the post activity is built
        // from that intent.
        elephant_gallery_post post = Robolectric.buildActivity(elephant_gallery_post.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> User.me != null);
        Session.awaitImage(post.findViewById(R.id.ivLogo));
        return post;
    }

    /** Fills the three captions, taps post and returns the toast it shows (null if none). */
    static String check(elephant_gallery_post post, String... captions) {
        int[] ids = {R.id.etFacebook, R.id.etTwitter, R.id.etInstagram};
        // Needs at least three captions, which go to the Facebook, Twitter and Instagram fields in
        // that order.
        for (int i = 0; i < 3; i++) ((EditText) post.findViewById(ids[i])).setText(captions[i]);
        // Resetting first means a toast from an earlier call is never returned as this call's
        // result.
        ShadowToast.reset();
        post.check(null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks "Schedule" (0) or "Now" (1) in the post timing dialog. */
    static void timing(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the dialog's callback, which opens the next picker or
        // queues the upload.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the upload the screen queued, and waits until the stand-in keeps it as post 107. */
    static JSONObject uploaded() {
        // Robolectric only records started services, so the upload intent is taken here and run by
        // hand on the next line.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        // Polls because the upload completes asynchronously. Post 107 of business 11 is the id
        // this helper expects the upload to be stored under.
        TestSupport.await(() -> Session.post(11, 107) != null);
        return Session.post(11, 107);
    }

    @Test
    public void eachCaptionMustBeFilledThenNowUploadsAndOpensTheCalendar() throws Exception {
        // Sets an offset of 14 minus the current UTC hour, putting local wall time near 14:00. At
        // 09:xx UTC this gives "GMT+5", and at 20:xx UTC it gives "GMT-6", both landing on 14:xx.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - LocalTime.now(ZoneOffset.UTC).getHour())));
        // Local wall time read as if it were UTC, in seconds: current millis plus the raw offset,
        // divided by 1000. The stored "Now" date must match this within 120 seconds.
        long wallClockAsUtc = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000L;
        elephant_gallery_post post = openFirstResult(0);
        assertEquals("Family feast time!", ((EditText) post.findViewById(R.id.etFacebook)).getText().toString());
        // Each missing caption gives a toast naming the first empty network, in the order
        // Facebook, Twitter, Instagram. The unchanged latest dialog shows that no timing dialog
        // opens while any caption is empty.
        Object before = ShadowDialog.getLatestDialog();
        assertEquals("Facebook", check(post, "", "", ""));
        assertEquals("Twitter", check(post, "F", "", ""));
        assertEquals("Instagram", check(post, "F", "T", ""));
        assertSame(before, ShadowDialog.getLatestDialog());

        // With all three captions filled there is no toast, and the timing dialog opens.
        assertNull(check(post, "Feast post", "Feast tweet", "Feast gram"));
        timing(1);
        // Choosing "Now" opens the calendar straight away, before the upload has run.
        assertEquals(MainActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        JSONObject stored = uploaded();
        assertEquals("Feast tweet", stored.getJSONObject("content").getString("twitter"));
        assertEquals("Feast gram", stored.getJSONObject("content").getString("instagram"));
        // The result's image was loaded, so the upload marks the image as present.
        assertEquals("FALSE", stored.getString("image_empty"));
        assertEquals(wallClockAsUtc, stored.getLong("date"), 120);
    }

    @Test
    public void postingBeforeTheImageArrivesClosesTheUploadingDialog() {
        // Clears the image view to post as if the picture had not arrived yet; choosing "Now" must
        // still leave the uploading dialog closed.
        elephant_gallery_post post = openFirstResult(0);
        ((ImageView) post.findViewById(R.id.ivLogo)).setImageDrawable(null);
        post.check(null);
        timing(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void retryAfterAFailedProfileReopensTheSamePost() {
        // Keeps the intent of a post that opened normally, then rebuilds the screen from it while
        // the host is down, so the profile load fails.
        Intent intent = openFirstResult(0).getIntent();
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            elephant_gallery_post post = Robolectric.buildActivity(elephant_gallery_post.class, intent).setup().get();
            // Waits for the failure dialog that is newer than before; its yes button then starts
            // the retry.
            AccountSteps.dialogAfter(before);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
            elephant_gallery_post again = Robolectric.buildActivity(elephant_gallery_post.class, shadowOf(post).getNextStartedActivity()).setup().get();
            // The retried screen shows the same prefilled caption, so the retry intent points at
            // the same post.
            assertEquals("Family feast time!", ((EditText) again.findViewById(R.id.etFacebook)).getText().toString());
        });
    }

    @Test
    public void scheduleTakesADateFromTomorrowToTheExpiryAndATime() throws Exception {
        // Relies on the prefilled captions to pass the caption checks, so no text is entered.
        openFirstResult(0).check(null);
        timing(0);
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The earliest pickable date lies more than 23 hours ahead, so today cannot be picked.
        assertTrue(dates.getDatePicker().getMinDate() > System.currentTimeMillis() + 23 * 3600_000L);
        // The latest pickable date is the first business's expiry, converted from seconds to
        // millis.
        assertEquals(Long.parseLong(User.me.business.get(0).expire) * 1000L, dates.getDatePicker().getMaxDate());

        LocalDate day = LocalDate.now().plusDays(5);
        // DatePicker months are zero-based, hence the minus one.
        dates.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        confirm(dates);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        confirm(time);
        // The stored date is the picked local day and time encoded as UTC seconds, with no zone
        // shift. For example, 10:30 on that day is stored as 10:30 UTC.
        assertEquals(day.atTime(10, 30).toEpochSecond(ZoneOffset.UTC), uploaded().getLong("date"));
    }

    @Test
    public void anExpiredSelectedBusinessOffersNoDateToSchedule() {
        // Selects the business at index 1, whose expiry lies in the past. The search then uses tag
        // row 4.
        Config.setSelectedBusiness(RuntimeEnvironment.getApplication(), "1");
        openFirstResult(4).check(null);
        timing(0);
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        long expiry = Long.parseLong(User.me.business.get(1).expire) * 1000L;
        assertTrue(expiry < System.currentTimeMillis());
        assertEquals(expiry, picker.getMaxDate());
        // Because the expiry is below the tomorrow-based minimum, the picker's range is empty and
        // no day can be chosen.
        assertTrue(picker.getMaxDate() < picker.getMinDate());
    }
}
