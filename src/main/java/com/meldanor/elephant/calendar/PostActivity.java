/*
 * Shows one scheduled social-media post (Facebook, Twitter and Instagram text, an image and a
 * publish time), lets the user edit or approve it, and sends the change to the server through
 * APIClient. onCreate uses the already loaded User.me, or restores a session from a stored token
 * or from stored credentials. Every path ends in initializeActivity, which builds the Post from
 * the launching intent's extras and fills the views. The static done flag, set through changeDone
 * just before each initializeActivity call, decides whether the screen stays open. The date picker
 * and then the time picker fill hmap, and getPostDate turns it into the UTC string that
 * saveChanges and approveStatus send.
 */
package com.meldanor.elephant.calendar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meldanor.elephant.Base;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.photos.CameraActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both picker listener interfaces so the date dialog and the time dialog that follows
 * it both call back into this activity.
 */
public class PostActivity extends Base implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * POST_ID and POST_DATE are SharedPreferences file names used to hand the post id and date to
     * CameraActivity when the post has no image.
     */
    public static final String POST_ID = "post_ID";
    public static final String POST_DATE = "post_date";
    /**
     * PREFS_NAME is the preferences file that holds the remembered username and password read in
     * onCreate and by the re-login in getMeWithAccessToken.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    /**
     * ID and DATE are both "0" but are written to different preference files (POST_ID and
     * POST_DATE), so the two values do not overwrite each other.
     */
    private static final String ID = "0";
    private static final String DATE = "0";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    /**
     * Static, so it is shared by every instance of this activity; changeDone sets it and
     * initializeActivity reads it to decide whether to close.
     */
    private static boolean done;
    /**
     * Request codes for askForPermission; onCreate passes READ_EXST.
     */
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x2;
    Button approve;
    /**
     * Filled in initializeActivity from the stored "access_token", or from the intent for a
     * "calender" push type; sent with every update request.
     */
    String accessToken = "";
    TextView datetxt;
    TextView postDate;
    LinearLayout llFacebook;
    LinearLayout llInstagram;
    LinearLayout llTwitter;
    /**
     * Null until a date is picked; onDateSet replaces it with year, month and day, and onTimeSet
     * adds hour, minute and second.
     */
    HashMap<String, String> hmap;
    Button insta, cancel, save, back;
    /**
     * Index into User.me.business returned by getBusiness; every business lookup in this class
     * (id, social handles, hasInstagram) goes through it.
     */
    int business_position;
    Post post;
    String language;
    ImageView ivLogo;
    EditText etFacebook, etTwitter, etInstagram;
    int year, month, day, hour, min;
    /**
     * Holds the most recent error dialog built in an update callback.
     */
    private AlertDialog myDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Asked before anything else, so a denial handled in onRequestPermissionsResult can close
        // the screen early.
        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);

        // A loaded user lets the screen open at once: the selected business's handles are copied
        // into the Homepage fields that initializeActivity later tests to hide rows.
        if(User.me != null){
            business_position = getBusiness(String.valueOf(User.me.id));
            Homepage.instagram = User.me.business.get(business_position).instagram;
            Homepage.twitter = User.me.business.get(business_position).twitter;
            Homepage.facebook = User.me.business.get(business_position).facebook;
            // Must come before initializeActivity, which finishes the activity when done is false.
            changeDone(true);
            initializeActivity();
        } else {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String username = settings.getString(PREF_USERNAME, null);
            String password = settings.getString(PREF_PASSWORD, null);

            // Without both saved credentials no session can be restored, so the screen closes.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                finish();
                return;
            }

            // The "elephant.auth" file holds the token that login stores after a successful
            // sign-in.
            SharedPreferences sp = getSharedPreferences("elephant.auth", Context.MODE_PRIVATE);
            String token = sp.getString("access_token", null);

            // A stored token is tried first. The return is needed because the rest runs
            // asynchronously in the getMeWithAccessToken callback.
            if (token != null) {
                getMeWithAccessToken(token);
                return;
            }
            login(username, password);
        }
    }



    /**
     * Each network is read in its own try, so one missing key leaves only that field empty. In
     * org.json, getString throws when the key is absent, and put with a null value removes the
     * key, so a missing intent extra ends up here as an exception.
     */
    void setFieldsFromPost() {
        try {
            etFacebook.setText(post.content.getString("facebook"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            etTwitter.setText(post.content.getString("twitter"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String instagramText = post.content.getString("instagram");
            etInstagram.setText(instagramText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts MainActivity without calling super, so this activity itself is not finished. The back
     * button and saveChanges both go through here.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(PostActivity.this, MainActivity.class));
    }

    /**
     * Copies the three edit texts into post.content, then sends them with the post's current
     * state, the selected business id and the picked date.
     */
    public void saveChanges(final View view) {
        try {
            post.content.put("facebook", etFacebook.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            post.content.put("twitter", etTwitter.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            post.content.put("instagram", etInstagram.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int business_id;
        // The business id comes from the user's selected business, not from post.business_id.
        business_id = User.me.business.get(business_position).id;
        // Null unless both a date and a time were picked (see getPostDate).
        String date = this.getPostDate();
        // The request is asynchronous; onBackPressed at the end runs as soon as it is sent,
        // without waiting for this callback.
        APIClient.sharedInstance.postUpdateWithPostId(this, accessToken, this.post.id, this.post.state, etTwitter.getText().toString(), etFacebook.getText().toString(), etInstagram.getText().toString(), business_id, date, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject json, Exception error) {
                // Only failures get UI; a successful reply is ignored.
                if (error != null) {
                    String mes = error.getLocalizedMessage();
                    if (mes == null) {
                        mes = error.toString();
                    }

                    AlertDialog.Builder myBuild = new AlertDialog.Builder(PostActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                    myBuild.setView(dialogView);
                    TextView yes = (TextView) dialogView.findViewById(R.id.yesText);
                    myDialog = myBuild.create();
                    // The dialog's "yes" view starts a new PostActivity with an intent that
                    // carries no extras.
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PostActivity.this, PostActivity.class);
                            startActivity(intent);
                        }
                    });
                    myDialog.show();
                }
            }
        });
        onBackPressed();
    }

    /**
     * Approving means setting state 2 and sending the current texts. initializeActivity shows the
     * approve button only for states 0 and 1.
     */
    public void approveStatus(View view) {
        post.state = 2;

        // Indeterminate progress dialog; the callback dismisses it on both success and failure.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);

        try {
            post.content.put("facebook", etFacebook.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            post.content.put("twitter", etTwitter.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            post.content.put("instagram", etInstagram.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request sends these values directly; they match what was just put into post.content.
        String tweet = etTwitter.getText().toString();
        String facebook = etFacebook.getText().toString();
        String instgram = etInstagram.getText().toString();

        int business_id;
        business_id = User.me.business.get(business_position).id;
        String date = this.getPostDate();
        APIClient.sharedInstance.postUpdateWithPostId(this, accessToken, this.post.id, this.post.state, tweet, facebook, instgram, business_id, date, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject json, Exception error) {
                dialog.dismiss();
                if (error != null) {
                    String mes = error.getLocalizedMessage();
                    if (mes == null) {
                        mes = error.toString();
                    }
                    AlertDialog.Builder myBuild = new AlertDialog.Builder(PostActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                    myBuild.setView(dialogView);
                    TextView yes = (TextView) dialogView.findViewById(R.id.yesText);
                    TextView msg = (TextView) dialogView.findViewById(R.id.message);
                    // Unlike saveChanges, this dialog shows the error text, which falls back to
                    // toString when there is no localized message.
                    msg.setText(mes);
                    myDialog = myBuild.create();
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PostActivity.this, PostActivity.class);
                            startActivity(intent);
                        }
                    });
                    myDialog.show();
                }
            }
        });
        // Hidden as soon as the request is sent, before the server replies.
        approve.setVisibility(View.INVISIBLE);
    }

    /**
     * Shares the post image through the system chooser, with the Instagram caption on the
     * clipboard. The share intent built in createInstagramIntent carries only the image stream, so
     * the caption has to be pasted from there. Returns early when no image is loaded.
     */
    public void postOnInstagram(View view) {

        if (ivLogo.getDrawable() == null) {
            return;
        }
        // The cast relies on ivLogo having been filled by Glide in initializeActivity.
        Bitmap bitmap = ((GlideBitmapDrawable) ivLogo.getDrawable()).getBitmap();
        byte[] byteArray;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byteArray = stream.toByteArray();

        ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
        try {
            File temp = File.createTempFile("elephant_post", "png", getCacheDir());
            FileOutputStream fos = new FileOutputStream(temp);
            byte[] buf = new byte[4096];
            int n;

            while (-1 != (n = bis.read(buf))) {
                fos.write(buf, 0, n);
            }

            fos.close();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Elephant", etInstagram.getText().toString());
            clipboard.setPrimaryClip(clip);
            // Glide loads post.imagePath again as a bitmap for an 800 by 800 target. The share
            // starts only when onResourceReady fires.
            Glide.with(PostActivity.this).load(post.imagePath).asBitmap().into(new SimpleTarget<Bitmap>(800,800) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                     getImageUri(resource, "image/*");
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

  /**
   * Inserts the bitmap into the device's media store under a random UUID ".png" name with the
   * description "drawing", then shares the resulting content URI. Its result is the started share,
   * not a return value.
   */
  public void getImageUri(Bitmap imageBitmap,String type) {
      Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), imageBitmap, UUID.randomUUID().toString()+".png", "drawing"));
      createInstagramIntent(type, uri);
    }
    private void createInstagramIntent(String type, Uri mediaPath) {

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, mediaPath);

        // Show the share chooser.
        startActivity(Intent.createChooser(share, "Share to"));
    }
    /**
     * Closes without sending anything. Edits stay in the views only, since post.content is changed
     * only by saveChanges and approveStatus.
     */
    public void cancelChanges(View view) {
        finish();
    }

    /**
     * Opens at today's date, and setMinDate(now) blocks earlier days. A chosen date goes to
     * onDateSet, which then opens the time picker.
     */
    public void dateChange(View view) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                PostActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setThemeDark(true);
        dpd.dismissOnPause(true);
        dpd.setVersion(DatePickerDialog.Version.VERSION_1);
        dpd.setMinDate(now);
        dpd.show(getFragmentManager(), "Datepickerdialog");

    }

    /**
     * Completes hmap after onDateSet. The label is appended to the date text that showPostDate
     * just set; minutes are not zero-padded, so minute 5 shows as ":5:00". The second value is
     * stored but never read by getPostDate.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        min = minute;
        hmap.put("hour", String.valueOf(hourOfDay));
        hmap.put("minute", String.valueOf(minute));
        hmap.put("second",String.valueOf(second));
        String currentdate = postDate.getText().toString();
        postDate.setText(currentdate + " " + hourOfDay + ":" + minute + ":00");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A fresh map drops any hour and minute from an earlier pick. getPostDate therefore
        // returns null until this date's time is also set.
        hmap = new HashMap<String, String>();
        hmap.put("year", String.valueOf(year));
        // The picker's month is zero-based, so monthOfYear 0 is stored and shown as "1".
        hmap.put("month", String.valueOf(monthOfYear + 1));
        hmap.put("day", String.valueOf(dayOfMonth));
        showPostDate(year, monthOfYear + 1, dayOfMonth);
    }
    /**
     * Shows "year-month-day" without padding, for example month 3 and day 9 as "-3-9", then opens
     * the time picker right away.
     */
    private void showPostDate(int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-" + monthOfYear + "-" + dayOfMonth;
        postDate.setText(date);
        timePicker();
    }

    private void timePicker() {
        Calendar calendar = Calendar.getInstance();
        // Starts at the current hour and minute in 12-hour mode (the false argument).
        TimePickerDialog tp = TimePickerDialog.newInstance(PostActivity.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        tp.setThemeDark(true);
        tp.dismissOnPause(true);
        tp.setVersion(TimePickerDialog.Version.VERSION_1);
        // Hour step 1, minute step 5, so only minutes 0, 5, …, 55 can be chosen.
        tp.setTimeInterval(1, 5);
        tp.show(getFragmentManager(), "Datepickerdialog");
    }

    private String getPostDate() {
        // A date whose time picker was dismissed leaves the post date as it was.
        if (hmap == null || hmap.get("hour") == null) {
            return null;
        }
        // The values are built in the device's default time zone, with month reduced back to
        // zero-based. Formatting in UTC then gives the UTC time: 14:05 picked on a device at UTC+2
        // becomes "12:05:00".
        int year = Integer.valueOf(hmap.get("year"));
        int month = Integer.valueOf(hmap.get("month"));
        int day = Integer.valueOf(hmap.get("day"));
        int hour = Integer.valueOf(hmap.get("hour"));
        int min = Integer.valueOf(hmap.get("minute"));
        Calendar calendar = new GregorianCalendar(year, month - 1, day, hour, min);
        // Sets the same hour the constructor already used.
        calendar.set(Calendar.HOUR_OF_DAY, hour);

        Date date = calendar.getTime();

        String dateNewFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateNewFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Signs in with the stored credentials. On success the token is saved and getMeWithAccessToken
     * continues the start-up. On failure done is cleared and initializeActivity closes the screen.
     * access_token_status belongs to this one delegate instance, so each login starts at "found".
     */
    private void login(final String email, String password) {
        APIClient.sharedInstance.loginWithEmail(getApplicationContext(), email, password, this.getLanguage(), new APIClient.Delegate() {
            String access_token_status = "found";

            @Override
            public void apiCallDone(JSONObject json, Exception error) {
                // A null reply counts as failure, which keeps the later json.getString calls from
                // running on null.
                if (error != null || json == null) {
                    access_token_status = "not found";
                    String mes = "";
                    if (error != null) {
                        mes = error.getLocalizedMessage();
                    }
                    if (mes == null) {
                        mes = error.toString();
                    }

                    Log.e("Login Error", "Can't log in");

                    changeDone(false);
                    initializeActivity();
                }

                if (access_token_status.equals("found")) {
                    try {
                        // A reply whose "login" value is anything but "TRUE" returns without
                        // storing a token.
                        if (!json.getString("login").equals("TRUE")) {
                            return;
                        }

                        String token = "";
                        try {
                            token = json.getString("access_token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("JSON EXCEPTION", "caught a JSON exception");
                            return;
                        }

                        SharedPreferences sp = getSharedPreferences("elephant.auth", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("access_token", token);
                        // commit writes synchronously, so the new token is in place before
                        // getMeWithAccessToken and initializeActivity read it.
                        editor.commit();

                        getMeWithAccessToken(token);
                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "caught a JSON exception");
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Fetches the profile for a token. On success it builds User.me, sets done and initializes the
     * screen.
     */
    void getMeWithAccessToken(String token) {
        APIClient.sharedInstance.meWithAccessToken(getApplicationContext(), token, new APIClient.Delegate() {

            @SuppressLint("ApplySharedPref")
            @Override
            public void apiCallDone(JSONObject json, Exception error) {
                if (error != null || json == null) {
                    String mes = "Unknown server error";
                    if (error != null) {
                        mes = error.getLocalizedMessage();
                    }

                    if (mes == null) {
                        mes = error.toString();
                    }

                    // An expired token logs in again with the remembered credentials; any other
                    // failure closes the screen.
                    changeDone(false);
                    // AuthFailureError is Volley's error for a rejected credential. The new login
                    // stores a fresh token and calls back into this method.
                    if (error instanceof AuthFailureError) {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        login(settings.getString(PREF_USERNAME, null), settings.getString(PREF_PASSWORD, null));
                    } else {
                        initializeActivity();
                    }
                    return;
                }

                User.me = new User(json);
                changeDone(true);
                initializeActivity();
            }
        });
    }


    /**
     * Used only just before each initializeActivity call, whose first check reads this value.
     */
    private void changeDone(boolean value) {
        done = value;
    }

    private void initializeActivity(){
        // Closes the screen when session restore failed. changeDone is always called just before
        // this method, so the value is current.
        if (!done) {
            finish();
            return;
        }
        if (User.me == null) {
            finish();
        } else {
            business_position = getBusiness(String.valueOf(User.me.id));
            Homepage.instagram = User.me.business.get(business_position).instagram;
            Homepage.twitter = User.me.business.get(business_position).twitter;
            Homepage.facebook = User.me.business.get(business_position).facebook;
        }
        // Variables initialization
        String id = "", image_url = "", emptyImage = "",post_date = "";
        initMenu("PostActivity");
        this.language = getLanguage();

        // With no extras at all the switch is skipped, post stays null, and the null check after
        // the button setup closes the screen.
        if (getIntent().getExtras() != null) {
            // Normal start with a post item or Push Notification; both carry a push_type in the extras
            if (!getIntent().hasExtra("push_type")) {
                finish();
                return;
            }
            String push_type = getIntent().getStringExtra("push_type");

            // process caught Push Notification ID, Date and postContent
            id = getIntent().getStringExtra("id");
            image_url = getIntent().getStringExtra("image_url");
            String instagram_text = getIntent().getStringExtra("instagram_text");
            String twitter_text = getIntent().getStringExtra("twitter_text");
            String facebook_text = getIntent().getStringExtra("facebook_text");
            String user_id = getIntent().getStringExtra("user_id");
            String business_id = getIntent().getStringExtra("business_id");
            post_date = getIntent().getStringExtra("post_date");
            String state = getIntent().getStringExtra("state");
            emptyImage = getIntent().getStringExtra("empty_image");
            // Falls back to "" when no token was ever stored.
            accessToken = getSharedPreferences("elephant.auth", Context.MODE_PRIVATE).getString("access_token", "");
            // Each push type except "calender" builds the Post field by field from string extras.
            // Integer.parseInt throws NumberFormatException when id, user_id, business_id,
            // post_date or state is missing or not numeric. An unknown push type leaves post null.
            switch (push_type) {
                case "schedule": {
                    this.post = new Post();
                    this.post.id = Integer.parseInt(id);
                    this.post.user_id = Integer.parseInt(user_id);
                    this.post.business_id = Integer.parseInt(business_id);
                    this.post.content = new JSONObject();
                    try {
                        this.post.content.put("instagram",instagram_text);
                        this.post.content.put("facebook",facebook_text);
                        this.post.content.put("twitter",twitter_text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // post.date is Unix seconds; it is multiplied by 1000 where the label is
                    // formatted.
                    this.post.date = Integer.parseInt(post_date);
                    this.post.edited = 0;
                    this.post.imageId = 0;
                    this.post.state = Integer.parseInt(state);
                    this.post.imagePath = image_url;
                    break;
                }
                // This type carries the whole post as JSON. If parsing fails, post stays null and
                // the screen later closes.
                case "calender": {
                    String postText = getIntent().getStringExtra("post");
                    JSONObject json = null;
                    try {
                        json = new JSONObject(postText);
                        this.post = new Post(json);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Replaces the stored token with the one from the intent, which is null if
                    // that extra is missing.
                    this.accessToken = getIntent().getStringExtra("access_token");
                    break;
                }
                case "approved": {
                    this.post = new Post();
                    this.post.id = Integer.parseInt(id);
                    this.post.user_id = Integer.parseInt(user_id);
                    this.post.business_id = Integer.parseInt(business_id);
                    this.post.content = new JSONObject();
                    try {
                        this.post.content.put("instagram",instagram_text);
                        this.post.content.put("facebook",facebook_text);
                        this.post.content.put("twitter",twitter_text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.post.date = Integer.parseInt(post_date);
                    this.post.edited = 0;
                    this.post.imageId = 0;
                    this.post.state = Integer.parseInt(state);
                    this.post.imagePath = image_url;
                    break;
                }
                case "deleted": {
                    this.post = new Post();
                    this.post.id = Integer.parseInt(id);
                    this.post.user_id = Integer.parseInt(user_id);
                    this.post.business_id = Integer.parseInt(business_id);
                    this.post.content = new JSONObject();
                    try {
                        this.post.content.put("instagram",instagram_text);
                        this.post.content.put("facebook",facebook_text);
                        this.post.content.put("twitter",twitter_text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.post.date = Integer.parseInt(post_date);
                    this.post.edited = 0;
                    this.post.imageId = 0;
                    this.post.state = Integer.parseInt(state);
                    this.post.imagePath = image_url;
                    break;
                }
                case "unapproved": {
                    this.post = new Post();
                    this.post.id = Integer.parseInt(id);
                    this.post.user_id = Integer.parseInt(user_id);
                    this.post.business_id = Integer.parseInt(business_id);
                    this.post.content = new JSONObject();
                    try {
                        this.post.content.put("instagram", instagram_text);
                        this.post.content.put("facebook", facebook_text);
                        this.post.content.put("twitter", twitter_text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    this.post.date = Integer.parseInt(post_date);
                    this.post.edited = 0;
                    this.post.imageId = 0;
                    this.post.state = Integer.parseInt(state);
                    this.post.imagePath = image_url;
                    break;
                }
            }
        }
        approve = (Button) findViewById(R.id.approveBtn);
        postDate = (TextView) findViewById(R.id.date);
        cancel = (Button) findViewById(R.id.btnCancel);
        save = (Button) findViewById(R.id.btnSaveChanges);
        back = (Button) findViewById(R.id.btnGoBack);
        // The approve button is offered only for states 0 and 1. approveStatus moves the post to
        // state 2.
        if (post != null && (post.state == 0 || post.state == 1)) {
            approve.setVisibility(View.VISIBLE);
        } else {
            approve.setVisibility(View.GONE);
        }

        // Set up before the null check, so it is wired even on the path that then closes.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // post is null when extras are missing, push_type is unknown, or the calendar JSON failed
        // to parse.
        if (this.post == null) {
            finish();
            return;
        }


        // UI initialization

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        this.etFacebook = (EditText) findViewById(R.id.etFacebook);
        this.etTwitter = (EditText) findViewById(R.id.etTwitter);
        this.etInstagram = (EditText) findViewById(R.id.etInstagram);
        this.datetxt = (TextView) findViewById(R.id.date);

        llFacebook = (LinearLayout) findViewById(R.id.llFacebook);
        llInstagram = (LinearLayout) findViewById(R.id.llInstagram);
        llTwitter = (LinearLayout) findViewById(R.id.llTwitter);

        this.etFacebook.setHint(getString(R.string.add_text));
        this.etInstagram.setHint(getString(R.string.add_text));
        this.etTwitter.setHint(getString(R.string.add_text));


        // A handle that is null or the literal text "null" hides that network's row.
        if(Homepage.facebook == null || Homepage.facebook.equals("null"))
            llFacebook.setVisibility(View.GONE);

        if(Homepage.instagram == null || Homepage.instagram.equals("null"))
            llInstagram.setVisibility(View.GONE);


        if(Homepage.twitter == null || Homepage.twitter.equals("null"))
            llTwitter.setVisibility(View.GONE);


        this.insta = (Button) findViewById(R.id.instabtn);

        // Seconds are turned into milliseconds for Date: 1,000 s becomes 1,000,000 ms. The label
        // uses the device time zone in 12-hour form with AM/PM.
        long unix_seconds = this.post.date;
        //convert seconds to milliseconds //
        Date date = new Date(unix_seconds * 1000L);

        //simple date formatter  //
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");
        //format date  //
        String Convertedtime = sdf.format(date);
        datetxt.setText(Convertedtime);
        Date now = new Date();
        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonLayout);

        // A post whose time has passed loses its button row and Instagram button.
        if (date.before(now)) {
            layout.setVisibility(View.GONE);
            insta.setVisibility(View.GONE);
        }

        // Without an "empty_image" extra the value comes from imagePath: null or "" gives "TRUE",
        // anything else gives "FALSE". A provided extra is used as is.
        if (emptyImage == null && this.post.imagePath == null) {
            emptyImage = "TRUE";
        } else if (emptyImage == null && this.post.imagePath.equals("")) {
            emptyImage = "TRUE";
        } else if (emptyImage == null && !this.post.imagePath.equals("")) {
            emptyImage = "FALSE";
        }
        // With no image, the post id and date are stored for CameraActivity (key "0" in separate
        // files) and that activity is started. This screen keeps filling its own fields.
        if (emptyImage.equals("TRUE")) {
            Intent intent = new Intent(this, CameraActivity.class);
            SharedPreferences settings = getSharedPreferences(POST_ID, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(ID, id);
            // commit is synchronous, so both values are written before CameraActivity starts.
            editor.commit();

            SharedPreferences settings2 = getSharedPreferences(POST_DATE, MODE_PRIVATE);
            SharedPreferences.Editor editor2 = settings2.edit();
            editor2.putString(DATE, post_date);
            editor2.commit();

            startActivity(intent);
        } else {
            // The image is loaded into ivLogo by Glide, which postOnInstagram's cast relies on.
            Glide.with(this).load(post.imagePath).into(ivLogo);
        }
        // Must follow the findViewById calls for the three edit texts, which it fills.
        setFieldsFromPost();
        insta.setVisibility(View.VISIBLE);
        // hasInstagram on the selected business decides the button's final visibility here.
        if (!User.me.business.get(business_position).hasInstagram()) {
            insta.setVisibility(View.GONE);
        }
        // The labels come from string resources, set last.
        approve.setText(R.string.SP);
        cancel.setText(R.string.Cancel_button);
        save.setText(R.string.save_changes);
        back.setText(R.string.back);
        insta.setText(R.string.post_on_instagram);
    }


    /**
     * status1 is write access and status2 is read access. If both are missing, the given
     * permission and write are requested together. If only write is missing, write is requested
     * alone. If only read is missing, the given permission is requested alone. If both are
     * granted, nothing happens.
     */
    private void askForPermission(String permission, Integer requestCode) {
        int status1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int status2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);


        String[] permissions;
        if (status1 != PackageManager.PERMISSION_GRANTED && status2 != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                permissions = new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissions = new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
        } else if (status2 == PackageManager.PERMISSION_GRANTED && status1 != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
            // Returns because the request was already made; without it execution would reach the
            // final request with permissions unset.
            return;

        } else if (status2 != PackageManager.PERMISSION_GRANTED && status1 == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
            }
            permissions = new String[]{permission};

        } else {
            return;
        }

        ActivityCompat.requestPermissions(this,
                permissions,
                requestCode);
    }

    /**
     * Only the first permission of the request is checked. When read and write were both
     * requested, read comes first, so granting read and denying write keeps the screen open.
     * Denying it closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request has empty arrays.
        if (permissions.length == 0) return;
        int status = ActivityCompat.checkSelfPermission(this, permissions[0]);
        if (status != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }
}
