/*
 * Screen where the user reviews per-network text for an edited image and sends it to the server as
 * a new or updated post. onCreate decides between a new post and editing an existing one from the
 * post ID saved in preferences, shows the image at ImageEditor.path, and hosts the Facebook,
 * Twitter and Instagram text activities as tabs. Both save buttons set the static location and run
 * checkText, which validates the text of each network the selected business has connected and then
 * either asks for a post time (new post) or sends an update. A scheduled post flows through
 * datePicker, onDateSet, timePicker and onTimeSet, which fill hmap before uploadMultipart turns it
 * into a UTC timestamp via getPostDate. Once a request has started, location picks the camera or
 * the homepage as the next screen.
 */
package com.meldanor.elephant.textSuggestions;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.Profile;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.photos.ImageEditor;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class AddText extends TabActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    TabHost tHost;
    TabHost.TabSpec spec1;
    TabHost.TabSpec spec2;
    TabHost.TabSpec spec3;
    /**
     * Sent with every request; taken from the launching intent's extra, else from the
     * elephant.auth preferences, else the empty string.
     */
    String accessToken;
    private TextView SN;
    private TextView SP;
    ImageView mainImage;
    public static final String PREFS_LANGUAGE = "language";
    private static final String PREFS_LANGUAGE_CHOICE = "languageChoice";
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    private static final String PREFS_BUSINESS_CHOICE = "BusinessChoice";
    String language;
    int business_position;
    /**
     * Static, set by the button that started saving: "Calendar" leads to the homepage after
     * sending, "Camera" to the camera screen; any other value leaves the user here.
     */
    static String location;
    /**
     * DATE and ID are both "0", but they are keys in separate preference files (post_date and
     * post_ID), so they do not collide.
     */
    private static final String DATE = "0";
    private static final String ID = "0";
    public static final String POST_ID = "post_ID";
    public static final String POST_DATE = "post_date";
    String post_id;
    /**
     * Either "upload" or "update", fixed in onCreate; checkText uses it to choose between asking
     * for a post time and sending an update.
     */
    String status;
    int day;
    int month;
    int year;
    int min;
    int hour;
    /**
     * Scheduled date and time as decimal strings under year, month (1-based), day, hour, minute
     * and second; null when posting now or when no schedule was picked.
     */
    HashMap<String, String> hmap;
    /**
     * Set by checkText: true only when the business has that network and its text passed
     * validSocialText; the multipart methods send empty text for networks left false.
     */
    private boolean postToFacebook = false;
    private boolean postToTwitter = false;
    private boolean postToInstagram = false;
    private TextView postDate;
    private AlertDialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        business_position = Config.getSelectedBusiness(this);
        language = Config.getLanguage(this);
        SharedPreferences post_ID = getSharedPreferences(POST_ID, Context.MODE_PRIVATE);
        post_id = post_ID.getString(ID, "");
        postDate = (TextView) findViewById(R.id.postdate);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("access_token")) {
            accessToken = intent.getStringExtra("access_token");
        } else {
            SharedPreferences prefs = getSharedPreferences("elephant.auth",
                    Context.MODE_PRIVATE);
            accessToken = prefs.getString("access_token", "");
        }
        // An empty or never stored post ID means a new post ("upload"); any other value means an
        // existing post is being edited ("update").
        if (post_id.equals("")) {
            Date currentTime = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yy, hh:mm a");
            String currentDate = dateFormat.format(currentTime);
            postDate.setText(currentDate);
            status = "upload";
        } else {
            // The stored date is seconds since the epoch as a decimal string; multiplying by 1000L
            // in long arithmetic gives milliseconds, e.g. 90 becomes 90000.
            SharedPreferences post_date = getSharedPreferences(POST_DATE, Context.MODE_PRIVATE);
            String post_requiredDate = post_date.getString(DATE, null);
            int finalDate = Integer.parseInt(post_requiredDate);
            Date date = new Date(finalDate * 1000L);
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");
            String formattedDate = df2.format(date);
            postDate.setText(formattedDate);
            status = "update";
        }
        SP = (TextView) findViewById(R.id.saveandpublish);
        SN = (TextView) findViewById(R.id.saveandnew);
        SP.setText(R.string.SP);
        SN.setText(R.string.SN);
        mainImage = (ImageView) findViewById(R.id.image);
        // The image is shown only if a file already exists at the path ImageEditor holds;
        // otherwise the view keeps its layout default.
        File imageFile = new File(ImageEditor.path);
        if (imageFile.exists()) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            mainImage.setImageBitmap(imageBitmap);
        }

        tHost = (TabHost) findViewById(android.R.id.tabhost);

        // Each tab hosts its own activity; their static fields (status, text views, stored text)
        // are read later by checkText and the multipart methods.
        spec1 = tHost.newTabSpec("facebook");
        spec1.setIndicator("", getResources().getDrawable(R.drawable.sm_facebook));
        Intent facebook = new Intent(this, FacebookActivity.class);
        spec1.setContent(facebook);
        tHost.addTab(spec1);

        spec2 = tHost.newTabSpec("twitter");
        spec2.setIndicator("", getResources().getDrawable(R.drawable.sm_twitter));
        Intent twitter = new Intent(this, TwitterActivity.class);
        spec2.setContent(twitter);
        tHost.addTab(spec2);

        spec3 = tHost.newTabSpec("instagram");
        spec3.setIndicator("", getResources().getDrawable(R.drawable.sm_instagram));
        Intent instagram = new Intent(this, InstagramActivity.class);
        spec3.setContent(instagram);
        tHost.addTab(spec3);
        tHost.setCurrentTab(0);
        // Child indexes follow the order the tabs were added: 0 Facebook, 1 Twitter, 2 Instagram.
        tHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.WHITE);
        tHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.BLACK);
        tHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.BLACK);
        // Highlight the selected tab in white, the others in black
        tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                switch (tabId) {
                    case "facebook":
                        tHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.WHITE);
                        tHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.BLACK);
                        tHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.BLACK);
                        break;
                    case "twitter":
                        tHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.WHITE);
                        tHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.BLACK);
                        tHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.BLACK);
                        break;
                    case "instagram":
                        tHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.WHITE);
                        tHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.BLACK);
                        tHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.BLACK);
                        break;
                }
            }
        });
    }

    /**
     * Asks for confirmation before leaving; the cancel button only closes the dialog and keeps the
     * screen as it is.
     */
    public void cancel(View view) {
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
        LayoutInflater myinflater = this.getLayoutInflater();
        View myview = myinflater.inflate(R.layout.dialog, null);
        myBuilder.setView(myview);
        TextView cancel = (TextView) myview.findViewById(R.id.cancelText);
        TextView yes = (TextView) myview.findViewById(R.id.yesText);
        TextView msg = (TextView) myview.findViewById(R.id.message);
        TextView title = (TextView) myview.findViewById(R.id.title);
        title.setText(R.string.Cancel_title);
        cancel.setText(R.string.Cancel_button);
        yes.setText(R.string.yes);
        msg.setText(R.string.Cancel_msg);
        myDialog = myBuilder.create();


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // Go back to the last visited page and drop it from the history
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the newest entry of the shared page history, opens that page, then removes
                // the entry, so repeated cancels step further back. An entry other than home, main
                // or profile opens nothing but is still removed.
                int c = Homepage.pages.size() - 1;
                switch (Homepage.pages.get(c)) {
                    case "home": {
                        Intent i = new Intent(AddText.this, Homepage.class);
                        startActivity(i);
                    }
                    break;
                    case "main": {
                        Intent i = new Intent(AddText.this, MainActivity.class);
                        startActivity(i);
                    }
                    break;
                    case "profile": {
                        Intent i = new Intent(AddText.this, Profile.class);
                        startActivity(i);
                    }
                    break;
                }
                Homepage.pages.remove(c);
            }
        });
        myDialog.show();
    }


    /**
     * Both save buttons differ only in where the user goes after the request starts.
     */
    public void SaveAndPublish(View view) {
        location = "Calendar";
        checkText();
    }


    public void SaveAndNew(View view) {
        location = "Camera";
        checkText();
    }


    /**
     * Sends a new post: collects each enabled network's text, the selected business ID, the
     * optional schedule and the image file in one multipart request.
     */
    public void uploadMultipart() {
        String facebook_text = "", twitter_text = "", instagram_text = "";

        // In "edit" mode the tab's live EditText content is sent; otherwise the text the tab
        // activity stored in its static field.
        if (postToFacebook) {
            if (FacebookActivity.status.equals("edit")) {
                facebook_text = FacebookActivity.facebookText.getText().toString();
            } else {
                facebook_text = FacebookActivity.facebook_text;
            }
        }
        if (postToTwitter) {
            if (TwitterActivity.status.equals("edit")) {
                twitter_text = TwitterActivity.twitterText.getText().toString();
            } else {
                twitter_text = TwitterActivity.twitter_text;
            }
        }
        if (postToInstagram) {
            if (InstagramActivity.status.equals("edit")) {
                instagram_text = InstagramActivity.instagramText.getText().toString();
            } else {
                instagram_text = InstagramActivity.instagram_text;
            }
        }
        // business_position indexes the user's business list, so it must match the business chosen
        // in Config.
        String business_ID = String.valueOf(User.me.business.get(business_position).id);
        String State = "2";
        // Null unless a date and time were picked through the schedule dialogs.
        String post_Date = getPostDate();
        String fileName = ImageEditor.path;
        try {
            // A fresh random ID per request lets the upload service track each request separately.
            final String uploadId = UUID.randomUUID().toString();
            // startUpload hands the request to the background upload service and returns, so the
            // navigation below happens without waiting for the server's answer.
            new MultipartUploadRequest(this, uploadId, APIClient.host("https://www.app-host.example") + "/api/v1/posts/upload")
                    .addFileToUpload(fileName, "imageFile")
                    .addParameter("twitter", twitter_text)
                    .addParameter("facebook", facebook_text)
                    .addParameter("instagram", instagram_text)
                    .addParameter("business_id", business_ID)
                    .addParameter("state", State)
                    .addParameter("date", post_Date)
                    .addParameter("access-token", accessToken)
                    .setMaxRetries(2)
                    .setUtf8Charset()
                    .setNotificationConfig(new UploadNotificationConfig())
                    .startUpload();
            if (location.equals("Camera")) {
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivity(cameraIntent);
            } else if (location.equals("Calendar")) {
                Intent intent = new Intent(this, Homepage.class);
                startActivity(intent);
            }
        } catch (Exception exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Works like uploadMultipart but targets the update endpoint, adds the stored post ID, and
     * sends neither a date nor notification settings.
     */
    public void updateMultipart() {
        String facebook_text = "", twitter_text = "", instagram_text = "";

        if (postToFacebook) {
            if (FacebookActivity.status.equals("edit")) {
                facebook_text = FacebookActivity.facebookText.getText().toString();
            } else {
                facebook_text = FacebookActivity.facebook_text;
            }
        }
        if (postToTwitter) {
            if (TwitterActivity.status.equals("edit")) {
                twitter_text = TwitterActivity.twitterText.getText().toString();
            } else {
                twitter_text = TwitterActivity.twitter_text;
            }
        }
        if (postToInstagram) {
            if (InstagramActivity.status.equals("edit")) {
                instagram_text = InstagramActivity.instagramText.getText().toString();
            } else {
                instagram_text = InstagramActivity.instagram_text;
            }
        }
        String business_ID = String.valueOf(User.me.business.get(business_position).id);
        String State = "2";
        SharedPreferences post_ID = getSharedPreferences(POST_ID, Context.MODE_PRIVATE);
        String postId = post_ID.getString(ID, null);
        String fileName = ImageEditor.path;
        try {
            final String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(this, uploadId, APIClient.host("https://www.app-host.example") + "/api/v1/posts/update")
                    .addFileToUpload(fileName, "imageFile")
                    .addParameter("twitter", twitter_text)
                    .addParameter("facebook", facebook_text)
                    .addParameter("instagram", instagram_text)
                    .addParameter("post-id", postId)
                    .addParameter("business_id", business_ID)
                    .addParameter("state", State)
                    .addParameter("access-token", accessToken)
                    .setMaxRetries(2)
                    .setUtf8Charset()
                    .startUpload();
            // Clear the stored post ID once the update has been sent
            SharedPreferences post = getSharedPreferences(AddText.POST_ID, MODE_PRIVATE);
            // commit writes synchronously, so the next start of this screen already sees an empty
            // ID and treats the post as new.
            post.edit().putString(AddText.ID, "").commit();
            if (location.equals("Camera")) {
                Intent cameraIntent = new Intent(this, CameraActivity.class);
                startActivity(cameraIntent);
            } else if (location.equals("Calendar")) {
                Intent intent = new Intent(this, Homepage.class);
                startActivity(intent);
            }
        } catch (Exception exc) {
            Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Validates the text for every network the selected business has connected, then continues to
     * scheduling or updating.
     */
    public void checkText() {
        String facebook_text = FacebookActivity.facebook_text;
        String instagram_text = InstagramActivity.instagram_text;
        String twitter_text = TwitterActivity.twitter_text;
        String facebook_msg = getString(R.string.facebook);
        String twitter_msg = getString(R.string.twitter);
        String instagram_msg = getString(R.string.insta);
        // Reset first so the result of an earlier, failed attempt does not carry over.
        postToFacebook = postToTwitter = postToInstagram = false;

        if (User.me.business.get(business_position).hasFacebook()) {
            if (validSocialText(facebook_text, facebook_msg)) postToFacebook = true;
        }
        if (User.me.business.get(business_position).hasInstagram()) {
            if (validSocialText(instagram_text, instagram_msg)) postToInstagram = true;
        }
        if (User.me.business.get(business_position).hasTwitter()) {
            if (validSocialText(twitter_text, twitter_msg)) postToTwitter = true;
        }

        // Continue only if every connected network has valid text
        boolean cont = true;
        // Example: a business with Facebook and Twitter whose Twitter text is empty gets a Twitter
        // toast, postToTwitter stays false and nothing is sent. A business with no connected
        // network passes and sends empty texts.
        if (User.me.business.get(business_position).hasTwitter() && !postToTwitter) cont = false;
        if (User.me.business.get(business_position).hasFacebook() && !postToFacebook) cont = false;
        if (User.me.business.get(business_position).hasInstagram() && !postToInstagram) cont = false;

        if (cont) {
            if (status.equals("upload")) {
                choosePostTime();
            } else {
                updateMultipart();
            }
        }
    }


    /**
     * First step of scheduling; the dialog reports back through onDateSet.
     */
    public void datePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setThemeDark(true);
        dpd.dismissOnPause(true);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        // Days before today cannot be picked.
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }


    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        min = minute;
        hmap.put("hour", String.valueOf(hourOfDay));
        hmap.put("minute", String.valueOf(minute));
        hmap.put("second", String.valueOf(second));

        String dateTime = postDate.getText().toString();
        // Appends the time to the "y-m-d" text from showPostDate without zero padding, e.g. hour
        // 14 and minute 5 give " 14:5:00".
        postDate.setText(dateTime + " " + hourOfDay + ":" + minute + ":" + "00");

        uploadMultipart();
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A new map on each pick discards any earlier schedule.
        hmap = new HashMap<String, String>();
        hmap.put("year", String.valueOf(year));
        // Example: choosing March arrives as 2 and is stored as "3"; getPostDate subtracts 1
        // again.
        monthOfYear += 1; // month starts with 0 => January
        hmap.put("month", String.valueOf(monthOfYear));
        hmap.put("day", String.valueOf(dayOfMonth));

        showPostDate(year, monthOfYear, dayOfMonth);
    }


    private void showPostDate(int y, int m, int d) {
        String date = y + "-" + m + "-" + d;
        postDate.setText(date);
        // Opening the time picker only after the date is set keeps hmap filled in date-then-time
        // order.
        timePicker();
    }


    private void timePicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                AddText.this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                false
        );
        tpd.setThemeDark(true);
        tpd.dismissOnPause(true);
        tpd.setVersion(TimePickerDialog.Version.VERSION_1);
        // The picker steps hours by 1 and minutes by 5.
        tpd.setTimeInterval(1, 5);
        tpd.show(getFragmentManager(), "Datepickerdialog");
    }


    /**
     * Turns hmap into a "yyyy-MM-dd HH:mm:ss" string. The calendar is built in the device's
     * default time zone and the formatter prints UTC, so picking 14:05 on a device at UTC+2 yields
     * 12:05:00. Seconds from the picker are ignored.
     */
    private String getPostDate() {
        // Null means the post has no schedule.
        if (hmap == null) {
            return null;
        }
        int year = Integer.valueOf(hmap.get("year"));
        int month = Integer.valueOf(hmap.get("month"));
        int day_of_month = Integer.valueOf(hmap.get("day"));
        int hour = Integer.valueOf(hmap.get("hour"));
        int minute = Integer.valueOf(hmap.get("minute"));
        // set the chosen date into calendar
        Calendar c = new GregorianCalendar(year, month - 1, day_of_month, hour, minute);
        c.set(Calendar.HOUR_OF_DAY, hour);
        Date enterDate = c.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(enterDate);
    }


    /**
     * Lets the user schedule a new post or send it at once.
     */
    private void choosePostTime() {
        if (status.equals("upload")) {
            final CharSequence[] options = {getString(R.string.schedule), getString(R.string.now)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.post_time));
            builder.setIcon(R.drawable.logo_top);
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The chosen option is matched by its text against the same string resources
                    // used to build the list.
                    if (options[item].equals(getString(R.string.schedule))) {
                        datePicker();
                    } else if (options[item].equals(getString(R.string.now))) {
                        Date currentTime = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yy, hh:mm a");
                        // The "now" display text is formatted in GMT, unlike the device-local text
                        // set in onCreate.
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String currentDate = dateFormat.format(currentTime);
                        postDate.setText(currentDate);
                        // A date picked earlier, or one whose time pick was cancelled, is dropped.
                        hmap = null;
                        uploadMultipart();
                    }
                }
            });
            builder.show();
        } else {
            checkText();
        }
    }


    /**
     * Accepts text only when it is non-null, non-empty and not the literal string "null";
     * otherwise shows the network's message as a long toast and returns false.
     */
    private boolean validSocialText(String text, String medium) {
        if (text == null) {
            Toast.makeText(this, medium, Toast.LENGTH_LONG).show();
        } else if (text.equals("")) {
            Toast.makeText(this, medium, Toast.LENGTH_LONG).show();
        } else if (text.equals("null")) {
            Toast.makeText(this, medium, Toast.LENGTH_LONG).show();
        } else {
            return true;
        }
        return false;
    }


}
