package com.meldanor.elephant.textSuggestions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.calendar.Session;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.photos.ImageEditor;
import com.meldanor.elephant.sentiments.SentimentsActivity;

import net.gotev.uploadservice.UploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Jobs 16 and 17: the suggested texts per network and publishing the post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Children.class})
public class AddTextTest {

    // The first Facebook suggestion that the demo business gets for these sentiments; it is also
    // what goes out whenever that tab is left unedited.
    private static final String FAMILY = "Bring the whole family this weekend and share a happy meal with us!";

    /** Logs in through the app and waits until the dashboard has kept the business's networks. */
    static void signIn(String email, String password) {
        // Homepage.facebook is cleared first so that the wait below only ends when this login has
        // stored its networks, not one left from an earlier test.
        AccountSteps.fresh();
        Homepage.facebook = null;
        Robolectric.buildActivity(Homepage.class, AccountSteps.logIn(email, password)).setup();
        TestSupport.await(() -> Homepage.facebook != null);
        // The network statuses and texts are static, so they are cleared only after the dashboard
        // has run, leaving each test with no edit in progress.
        FacebookActivity.status = TwitterActivity.status = InstagramActivity.status = "";
        FacebookActivity.facebook_text = TwitterActivity.twitter_text = InstagramActivity.instagram_text = "";
    }

    /** What SentimentsActivity leaves for AddText, and the edited photo ImageEditor saved. */
    static void pick(String result, String... sentiments) throws Exception {
        // Fills the static fields that SentimentsActivity would set; the result string chooses
        // which picks count, as in the sentiments tests.
        SentimentsActivity.result = result;
        SentimentsActivity.senArray = new ArrayList<>(Arrays.asList(sentiments));
        SentimentsActivity.ageArray = new ArrayList<>(Arrays.asList("18-24"));
        SentimentsActivity.genderArray = new ArrayList<>(Arrays.asList("male"));
        SentimentsActivity.ind = "[\"Restaurants\"]";
        // The editor's saved image is replaced by an 8 by 8 PNG in a temporary file, since AddText
        // reads the path from ImageEditor.
        File photo = File.createTempFile("edited", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ImageEditor.path = photo.getPath();
    }

    /** Opens AddText and every network tab, and waits for the three suggestion replies. */
    static AddText addText() {
        AddText add = Robolectric.buildActivity(AddText.class).setup().get();
        // Tabs are switched to 1, then 2, then 0, so that each network activity gets created and
        // sends its request, and Facebook ends up as the current tab.
        add.tHost.setCurrentTab(1);
        add.tHost.setCurrentTab(2);
        add.tHost.setCurrentTab(0);
        // The wait ends only when the progress views of all three tabs are gone; after that,
        // started activities and services are cleared so later checks see only what the test
        // itself triggers.
        TestSupport.await(() -> loaded(add, "facebook") && loaded(add, "twitter") && loaded(add, "instagram"));
        shadowOf(add).clearNextStartedActivities();
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearStartedServices();
        return add;
    }

    // A tab counts as loaded once its progress layout is GONE; it fails if the tab's activity has
    // not been created yet.
    static boolean loaded(AddText add, String tab) {
        View progress = add.getLocalActivityManager().getActivity(tab).findViewById(R.id.progressLayout);
        return progress.getVisibility() == View.GONE;
    }

    /** Runs the upload the app started through uploadservice and waits until the stand-in has the post. */
    static JSONObject upload(int businessId, int postId) throws Exception {
        // Takes the next started service, checks it is the uploadservice one, and runs its command
        // in the test; it then polls until Session has the post for that business and post id with
        // an image_id of at least 1000, and returns that post.
        Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        TestSupport.await(() -> Session.post(businessId, postId) != null && Session.post(businessId, postId).optInt("image_id") >= 1000);
        return Session.post(businessId, postId);
    }

    static String next(AddText add) {
        return AccountSteps.next(add).getComponent().getClassName();
    }

    @Test
    public void suggestionsPerNetworkThenPublishNow() throws Exception {
        signIn("demo@example.com", "secret");
        pick("S&A&G", "happy", "family", "weekend");
        // With a second age group added, the request still succeeds and the tabs still load.
        SentimentsActivity.ageArray.add("25-34"); // two age groups go out as one encoded value
        AddText add = addText();
        assertNotNull(((ImageView) add.findViewById(R.id.image)).getDrawable());
        // Three Facebook pages, of which the third rank is empty for these sentiments.
        assertEquals(3, FacebookActivity.facebookviewPager.getAdapter().getCount());
        assertEquals(FAMILY, FacebookActivity.rank[0]);
        assertEquals("", FacebookActivity.rank[2]);
        assertEquals("Happy weekend meals for the whole family!", TwitterActivity.rank[0]);
        // A tap on a page opens it in the editor, whose text is what goes out.
        View page = (View) FacebookActivity.facebookviewPager.getAdapter().instantiateItem(FacebookActivity.facebookviewPager, 0);
        page.findViewById(R.id.rank).performClick();
        assertEquals(View.VISIBLE, FacebookActivity.facebookText.getVisibility());
        FacebookActivity.facebookText.setText("Family weekend!");

        add.findViewById(R.id.saveandpublish).performClick();
        AlertDialog when = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the when dialog is "now": it returns to Homepage, and the post date must lie
        // within a minute of the current time.
        shadowOf(when).clickOnItem(1); // now
        assertEquals(Homepage.class.getName(), next(add));
        JSONObject post = upload(11, 107);
        assertEquals("Family weekend!", post.getJSONObject("content").getString("facebook"));
        assertEquals(TwitterActivity.rank[0], post.getJSONObject("content").getString("twitter"));
        assertEquals(InstagramActivity.rank[0], post.getJSONObject("content").getString("instagram"));
        assertTrue(Math.abs(post.getLong("date") - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void scheduledPostGoesOutWithTheUtcDate() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is set to +02:00 so that the local pick differs from the UTC date sent; the
        // finally block restores it so later tests are not shifted.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            signIn("demo@example.com", "secret");
            pick("S&A&G", "happy", "family", "weekend");
            AddText add = addText();
            add.findViewById(R.id.saveandpublish).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // schedule
            TestSupport.await(() -> add.getFragmentManager().findFragmentByTag("Datepickerdialog")
                    instanceof com.wdullaer.materialdatetimepicker.date.DatePickerDialog);
            // The month passed in is zero-based: 3 is shown as month 4, which gives "2031-4-5
            // 14:30:00".
            add.onDateSet(null, 2031, 3, 5);
            TestSupport.await(() -> add.getFragmentManager().findFragmentByTag("Datepickerdialog")
                    instanceof com.wdullaer.materialdatetimepicker.time.TimePickerDialog);
            add.onTimeSet(null, 14, 30, 0);
            assertEquals("2031-4-5 14:30:00", ((TextView) add.findViewById(R.id.postdate)).getText().toString());
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // 14:30 at +02:00 is 12:30 UTC, and the post's date is that instant in seconds.
            assertEquals(utc.parse("2031-04-05 12:30").getTime() / 1000, upload(11, 107).getLong("date"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void postFromTheCalendarIsUpdatedAndItsIdCleared() throws Exception {
        signIn("demo@example.com", "secret");
        pick("S&A&G", "happy", "family", "weekend");
        Context app = RuntimeEnvironment.getApplication();
        // A stored post id of "103" under key "0" marks the draft as coming from the calendar, so
        // the upload updates post 103 instead of creating 107.
        app.getSharedPreferences(AddText.POST_ID, 0).edit().putString("0", "103").commit();
        app.getSharedPreferences(AddText.POST_DATE, 0).edit().putString("0", "1900000000").commit();
        AddText add = addText();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Save-and-new skips the when dialog and returns to the camera, and afterwards the stored
        // post id is cleared to an empty string.
        add.findViewById(R.id.saveandnew).performClick();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(CameraActivity.class.getName(), next(add));
        JSONObject post = upload(11, 103);
        assertEquals(FAMILY, post.getJSONObject("content").getString("facebook"));
        assertEquals("", app.getSharedPreferences(AddText.POST_ID, 0).getString("0", null));
    }

    @Test
    public void fourAndFiveSentimentPathsAndArabic() throws Exception {
        signIn("demo@example.com", "secret");
        // The language is switched once, before the loop; each pass reseeds with five sentiments
        // and reopens AddText.
        com.meldanor.elephant.commonClasses.Config.setLanguage(RuntimeEnvironment.getApplication(), "ar");
        for (String result : new String[]{"S&G", "S&A", "S"}) {
            pick(result, "happy", "fresh", "cozy", "spicy", "sweet");
            AddText add = addText();
            for (String tab : new String[]{"facebook", "twitter", "instagram"}) {
                View tip = add.getLocalActivityManager().getActivity(tab).findViewById(R.id.tip);
                // The message names the result and tab, so a failure shows which pass and network
                // lacked the tip.
                assertEquals(result + " " + tab, View.VISIBLE, tip.getVisibility());
            }
            assertTrue(FacebookActivity.rank.length > 4);
            // Arabic suggestions must contain no Latin letters; the rank text is given as the
            // failure message.
            assertTrue(FacebookActivity.rank[0], FacebookActivity.rank[0].matches("[^A-Za-z]+"));
        }
    }

    @Test
    public void discardAsksFirstAndFlagRemovesTheSuggestion() throws Exception {
        signIn("demo@example.com", "secret");
        pick("S&A&G", "happy", "family", "weekend");
        AddText add = addText();
        FacebookActivity facebook = (FacebookActivity) add.getLocalActivityManager().getActivity("facebook");
        // Called before the cancel button is pressed, with a null view.
        FacebookActivity.hide(null);
        facebook.findViewById(R.id.cancelbtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the discard prompt keeps the status at "edit"; agreeing clears it and shows
        // the pager again.
        ask.findViewById(R.id.cancelText).performClick();
        assertEquals("edit", FacebookActivity.status);
        facebook.findViewById(R.id.cancelbtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
        assertEquals("", FacebookActivity.status);
        assertEquals(View.VISIBLE, FacebookActivity.facebookviewPager.getVisibility());

        // The first suggestion has id 1; flagging it and confirming makes the tab reload, and the
        // wait ends once another suggestion leads, leaving two ranks without FAMILY.
        assertEquals(1, FacebookActivity.rank_id[0]);
        facebook.findViewById(R.id.flag).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
        TestSupport.await(() -> FacebookActivity.rank_id[0] != 1);
        assertEquals(2, FacebookActivity.rank.length);
        assertTrue(!Arrays.asList(FacebookActivity.rank).contains(FAMILY));
    }

    @Test
    public void networksWithoutTextOrAccount() throws Exception {
        signIn("basic@example.com", "basic123");
        // Sentiments with no suggestions leave Facebook showing its button; publishing then only
        // toasts the Twitter message, with neither the when dialog nor a new activity.
        pick("S&A&G", "nothing", "matches", "these");
        AddText add = addText();
        FacebookActivity facebook = (FacebookActivity) add.getLocalActivityManager().getActivity("facebook");
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.button).getVisibility());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.saveandpublish).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.twitter), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(add).getNextStartedActivity());

        // The bakery has no Instagram account: its tab offers to connect one and asks no text.
        pick("S&A&G", "happy", "family", "weekend");
        add = addText();
        InstagramActivity instagram = (InstagramActivity) add.getLocalActivityManager().getActivity("instagram");
        // With no Instagram account, the connect button shows instead of the pager and opens a
        // view intent; the post for business 21 then carries an empty Instagram text.
        assertEquals(View.VISIBLE, instagram.findViewById(R.id.connectBtn).getVisibility());
        assertEquals(View.GONE, instagram.findViewById(R.id.pager).getVisibility());
        instagram.findViewById(R.id.connectBtn).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(instagram).getNextStartedActivity().getAction());
        add.findViewById(R.id.saveandpublish).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        JSONObject post = upload(21, 107);
        assertEquals(FAMILY, post.getJSONObject("content").getString("facebook"));
        assertEquals("", post.getJSONObject("content").getString("instagram"));
    }

    @Test
    public void firstUseThenTheLastSuggestionIsRemovedOnEachNetwork() throws Exception {
        signIn("demo@example.com", "secret");
        pick("S&A&G", "coffee", "breakfast", "cozy");
        // Clearing the post id store simulates a first use in which no id was ever kept.
        RuntimeEnvironment.getApplication().getSharedPreferences(AddText.POST_ID, 0).edit().clear().commit(); // never stored
        AddText add = addText();
        // These sentiments give two suggestions per network; flagging one on each tab leaves none,
        // so every pager hides, the button shows, and all three texts stay empty.
        assertEquals(2, FacebookActivity.rank.length);
        for (String tab : new String[]{"facebook", "twitter", "instagram"}) {
            Activity network = add.getLocalActivityManager().getActivity(tab);
            network.findViewById(R.id.flag).performClick();
            // Only the Facebook and Twitter flags are confirmed through a dialog here; the
            // Instagram flag is pressed without one.
            if (!tab.equals("instagram")) {
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
            }
            TestSupport.await(() -> network.findViewById(R.id.button).getVisibility() == View.VISIBLE);
            assertEquals(tab, View.GONE, network.findViewById(R.id.pager).getVisibility());
        }
        assertEquals("", FacebookActivity.facebook_text + TwitterActivity.twitter_text + InstagramActivity.instagram_text);
        FacebookActivity facebook = (FacebookActivity) add.getLocalActivityManager().getActivity("facebook");
        // Called directly with a null view; the tool panel must end up GONE.
        facebook.hideTool(null);
        assertEquals(View.GONE, facebook.findViewById(R.id.tool).getVisibility());
    }

    @Test
    public void postNowAfterTheTimePickWasCancelled() throws Exception {
        signIn("demo@example.com", "secret");
        pick("S&A&G", "happy", "family", "weekend");
        AddText add = addText();
        add.findViewById(R.id.saveandpublish).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // schedule
        // Only the date is set and the time picker is never answered, so a later "now" must still
        // send the current time, not the half-picked date.
        add.onDateSet(null, 2031, 3, 5); // then the time picker is cancelled
        add.findViewById(R.id.saveandpublish).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // now
        assertTrue(Math.abs(upload(11, 107).getLong("date") - System.currentTimeMillis() / 1000) < 60);
    }

    /** Keeps the gender and age of each suggestion request; getText1 answers its first text wrapped as {"en":"..."}. */
    static class Spy extends APIClient {
        /**
         * One entry per suggestion request, in call order, each as gender and age joined by a
         * space.
         */
        final List<String> sent = new ArrayList<>();

        @Override
        public boolean getText1(Context c, String token, String s1, String s2, String s3, String ind, String gender, int business, String age, String lang, Delegate d) {
            sent.add(gender + " " + age);
            // The wrapped Delegate rewrites the Facebook, short and plain text of the first
            // suggestion into a JSON string {"en":"..."} holding a quote, CRLF and a backslash,
            // then passes the altered result on.
            return super.getText1(c, token, s1, s2, s3, ind, gender, business, age, lang, (result, e) -> {
                JSONObject first = result.getJSONArray("text").getJSONObject(0);
                for (String network : new String[]{"text_fb", "short_text", "text"}) {
                    first.getJSONObject(network).put("en", new JSONObject().put("en", "Say \"hi\"\r\nat C:\\cafe").toString());
                }
                d.apiCallDone(result, e);
            });
        }

        @Override
        public boolean getText2(Context c, String token, String s1, String s2, String s3, String s4, String ind, String gender, int business, String age, String lang, Delegate d) {
            // Only records the arguments; the reply is passed through unchanged.
            sent.add(gender + " " + age);
            return super.getText2(c, token, s1, s2, s3, s4, ind, gender, business, age, lang, d);
        }
    }

    @Test
    public void ageAndGenderReachTheServerAndWrappedTextsReadPlain() throws Exception {
        signIn("demo@example.com", "secret");
        Spy spy = new Spy();
        // The shared client is swapped for the spy; the finally block puts back a fresh APIClient
        // so later tests use the real one.
        APIClient.sharedInstance = spy;
        try {
            pick("S&A&G", "happy", "family", "weekend");
            addText();
            for (String shown : new String[]{FacebookActivity.rank[0], TwitterActivity.rank[0], InstagramActivity.rank[0]}) {
                // The wrapped text must reach each network's first rank unwrapped, with its quote,
                // line break and backslash unchanged.
                assertEquals("Say \"hi\"\r\nat C:\\cafe", shown);
            }
            for (String result : new String[]{"S&G", "S&A"}) {
                pick(result, "happy", "fresh", "cozy", "spicy");
                addText();
            }
            // Nine requests, three per opening: S&A&G sends both age and gender, S&G sends a null
            // age, and S&A sends a null gender.
            assertEquals("[male 18-24, male 18-24, male 18-24, male null, male null, male null, null 18-24, null 18-24, null 18-24]",
                    spy.sent.toString());
        } finally {
            APIClient.sharedInstance = new APIClient();
        }
    }
}
