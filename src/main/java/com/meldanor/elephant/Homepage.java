/*
 * Dashboard activity that loads the signed-in user, picks one of their businesses and shows its
 * subscription time left, its image upload count and a two-slice pie chart. onCreate binds the
 * views, reads the stored access token and calls getMeWithAccessToken; if no token is stored the
 * activity finishes. When the user response arrives, the business logo is loaded and
 * selectedBusiness runs. If that business profile is marked FALSE, selectedBusiness opens
 * expiredAccount. Otherwise it fires three requests: the count response fills the percentage and
 * remaining-images text and then calls pie(), the age/gender response sets the static age and
 * gender fields, and a device call registers the Firebase token. Each failed request shows the
 * same retry dialog, whose button relaunches this activity.
 */
package com.meldanor.elephant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meldanor.elephant.account.Business;
import com.meldanor.elephant.account.Preference;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.commonClasses.Count;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.firebase.iid.FirebaseInstanceId;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Relies on inherited helpers such as getLanguage, getAccessToken, getBusiness, initMenu,
 * showBottomBar and the page field, none of which are declared in this class.
 */
public class Homepage extends Base {
    /**
     * Set from the age-and-gender response. They are static, so the values outlive this instance
     * and can be read without one.
     */
    public static int age, gender;
    /**
     * Key under which onCreate blanks the stored post ID in the post_ID preferences file.
     */
    private static final String ID = "0";
    /**
     * ageArray and genderArray come from the selected business, and the three social strings come
     * from its instagram, facebook and twitter fields; all five are written in selectedBusiness.
     */
    public static String ageArray, genderArray,instagram,facebook,twitter;
    /**
     * Replaced with an empty list on every onCreate; nothing in this class adds to it.
     */
    public static ArrayList<String> pages;
    /**
     * Name of the preferences file that holds the post ID entry.
     */
    public static final String POST_ID = "post_ID";
    String accessToken;
    /**
     * Set in selectedBusiness only when the business profile is not expired.
     */
    Business currentBusiness = null;
    BottomBar bottomBar;
    /**
     * companyLogo is set when Glide delivers the business image; elephantLogo is decoded from the
     * bundled drawable in onCreate.
     */
    public static Bitmap companyLogo, elephantLogo;
    ImageView ivLogo;
    /**
     * Application context captured in onCreate and read by the user-response handler through
     * getContext().
     */
    private Context sContext;
    /**
     * Index into User.me.business that getBusiness returns for the current user id; it is reused
     * after the fresh user list arrives.
     */
    int business_position;
    TextView welcomemsgtxt, daystxt, hourstxt, subscriptiontxt, remainingtxt, RemainingDays, RemainingHours, percentage;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    PieChart pieChart;
    PieData pieData;
    PieDataSet pieDataSet;
    ArrayList<Entry> entries;
    ArrayList<String> PieEntryLabels;
    private AlertDialog myDialog;
    /**
     * The server's upload count and 15 minus it; these are the two values of the pie chart.
     */
    int UserUplodedImage, UserReminingImages;
    /**
     * Language code from getLanguage. selectedBusiness and the count handler update text only for
     * "ar" and "en", so any other code leaves those labels unchanged.
     */
    String language;

    public Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        ivLogo = (ImageView) findViewById(R.id.ivCompanyLogo);
        welcomemsgtxt = (TextView) findViewById(R.id.welcomeMessage);
        daystxt = (TextView) findViewById(R.id.daysLabel);
        hourstxt = (TextView) findViewById(R.id.hoursLabel);
        remainingtxt = (TextView) findViewById(R.id.remaining);
        subscriptiontxt = (TextView) findViewById(R.id.SubscriptionMessage);
        progressBar = (ProgressBar) findViewById(R.id.circular_progress_bar);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        RemainingDays = (TextView) findViewById(R.id.RemainingDays);
        RemainingHours = (TextView) findViewById(R.id.RemainingHours);
        percentage = (TextView) findViewById(R.id.percentageTextview);
        pieChart = (PieChart) findViewById(R.id.UserProcessChart);
        // Decoded once per onCreate and kept in a static field.
        elephantLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_top);

        // Reads User.me.id before the new user is fetched, so User.me must already be set when
        // this screen opens.
        business_position = getBusiness(String.valueOf(User.me.id));

        language = getLanguage();
        // Overwrites the post ID entry with an empty string on every launch; commit writes
        // synchronously.
        SharedPreferences preferences = getSharedPreferences(POST_ID, Context.MODE_PRIVATE);
        preferences.edit().putString(ID,"").commit();

        accessToken = getAccessToken();


        // A missing or empty token closes the activity. The rest of onCreate still runs, because
        // finish only schedules the close.
        if (accessToken != null && accessToken.length() > 0) {
            getMeWithAccessToken(accessToken);
        } else {
            finish();
        }

        // Assigned after the user request is started; the response handler reads it through
        // getContext().
        sContext = getApplicationContext();

        pages = new ArrayList<String>();



        // Runs after the views are bound, because changeLanguage writes into the label views;
        // initMenu and showBottomBar get this screen's name.
        changeLanguage();
        initMenu("Homepage");
        showBottomBar("home");

    }

    /**
     * Re-applies the locale and then reloads the four label strings so they follow it. It falls
     * back to "en" when no language is stored, but the language field itself keeps the null.
     */
    public void changeLanguage() {
        language = getLanguage();
        changeLanguage(language != null ? language : "en");

        String welcomemsg = getString(R.string.welcomeMsg);

        String days = getString(R.string.days);
        String hours = getString(R.string.hours);
        String subscription = getString(R.string.subscription);
        welcomemsgtxt.setText(welcomemsg);
        daystxt.setText(days);
        hourstxt.setText(hours);
        subscriptiontxt.setText(subscription);



    }

    /**
     * Puts the uploaded count at x-index 0 and the remaining count at x-index 1; pie() must create
     * entries first. With 4 uploaded, the values are 4 and 11.
     */
    public void AddValuesToPIEENTRY() {
        entries.add(new BarEntry(UserUplodedImage, 0));
        entries.add(new BarEntry(UserReminingImages, 1));
    }

    /**
     * Adds five empty labels, so no slice text is drawn, although the chart has only two entries.
     */
    public void AddValuesToPieEntryLabels() {
        PieEntryLabels.add("");
        PieEntryLabels.add("");
        PieEntryLabels.add("");
        PieEntryLabels.add("");
        PieEntryLabels.add("");
    }

    /**
     * On success, replaces User.me, stores its id through Config, loads the logo of the business
     * at business_position and passes that index to selectedBusiness.
     */
    void getMeWithAccessToken(String accessToken) {
        APIClient.sharedInstance.meWithAccessToken(Homepage.this, accessToken, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject json, Exception e) {
                // On the error path the message text is computed, but the dialog shows only the
                // generic internet string.
                if (e != null || json == null) {
                    String message = e != null ? e.getLocalizedMessage() : "Unknown server error";
                    if (message == null) message = e.toString();

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Homepage.this);
                    View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    dialogBuilder.setView(customView);

                    TextView yes = (TextView) customView.findViewById(R.id.yesText);
                    TextView title = (TextView) customView.findViewById(R.id.title);
                    TextView subtitle = (TextView) customView.findViewById(R.id.message);


                    yes.setText(R.string.retry);
                    title.setText(R.string.notice);
                    subtitle.setText(getString(R.string.internet));


                    myDialog = dialogBuilder.create();

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Retry launches a new Homepage, which repeats the whole load from
                            // onCreate.
                            Intent i = new Intent(Homepage.this, Homepage.class);
                            startActivity(i);
                        }
                    });
                    myDialog.show();

                } else {
                    User.me = new User(json);
                    Config.setUser(getContext(), String.valueOf(User.me.id));
                    // With no businesses, the logo, the countdown and the chart are never filled
                    // in.
                    if (User.me.business.size() > 0) {

                        // Glide decodes the image as a Bitmap and hands it to the target, which
                        // keeps a static copy and shows it in ivLogo.
                        Glide.with(Homepage.this)
                                .load(User.me.business.get(business_position).image)
                                .asBitmap()

                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        companyLogo = bitmap;
                                        ivLogo.setImageBitmap(bitmap);
                                    }
                                });

                        selectedBusiness(business_position);


                    }


                }
            }
        });

    }

    /**
     * For the business at position, this either opens expiredAccount or fills the countdown and
     * starts the count, age/gender and device requests. profile_status is compared with the exact
     * string FALSE.
     */
    void selectedBusiness(int position) {
        if (User.me.business.get(position).profile_status.equals("FALSE")) {
            // page and expiredAccount.page record the calling screen before the expired screen
            // opens.
            page = "Homepage";
            expiredAccount.page = "home";
            startActivity(new Intent(Homepage.this, expiredAccount.class));
        } else {
            currentBusiness = User.me.business.get(business_position);

            // expire is parsed as Unix seconds, and subtracting the current time in seconds gives
            // the seconds left. Example: 93600 seconds is 26 whole hours, so the screen shows 1
            // day and 2 hours.
            int expiry = Integer.parseInt(User.me.business.get(position).expire)-(int)(System.currentTimeMillis() / 1000L);
            int RemaingHours = ((expiry / 60) / 60) % 24;
            int RemainingDAys = ((expiry / 60) / 60) / 24;

            // Zero or a negative value means expired, and both labels then show zero in the digits
            // of the active language.
            if (expiry <= 0) {
                if(language.equals("ar"))
                {  RemainingDays.setText("٠");
                    RemainingHours.setText("٠");}
                else if(language.equals("en"))
                {
                    RemainingDays.setText("0");
                    RemainingHours.setText("0");
                }

            } else {
                // Replaces each Western digit with its Arabic-Indic form, so 12 becomes ١٢. The
                // order of the replacements does not matter, because no replacement contains a
                // Western digit.
                if(language.equals("ar"))
                {    String arabic=String.valueOf(RemainingDAys);
                    String Arabic2=String.valueOf(RemaingHours);
                    arabic = arabic.replace("1", "١");
                    arabic = arabic.replace("2", "٢");
                    arabic = arabic.replace("3", "٣");
                    arabic = arabic.replace("4", "٤");
                    arabic = arabic.replace("5", "٥");
                    arabic = arabic.replace("6", "٦");
                    arabic = arabic.replace("7", "٧");
                    arabic = arabic.replace("8", "٨");
                    arabic = arabic.replace("9", "٩");
                    arabic = arabic.replace("0", "٠");

                    Arabic2 = Arabic2.replace("1", "١");
                    Arabic2 = Arabic2.replace("2", "٢");
                    Arabic2 = Arabic2.replace("3", "٣");
                    Arabic2 = Arabic2.replace("4", "٤");
                    Arabic2 = Arabic2.replace("5", "٥");
                    Arabic2 = Arabic2.replace("6", "٦");
                    Arabic2 = Arabic2.replace("7", "٧");
                    Arabic2 = Arabic2.replace("8", "٨");
                    Arabic2 = Arabic2.replace("9", "٩");
                    Arabic2 = Arabic2.replace("0", "٠");
                    RemainingDays.setText(arabic);
                    RemainingHours.setText(Arabic2);
                }
                else if(language.equals("en")) {
                    // Locale.getDefault formats the numbers in the device locale.
                    RemainingDays.setText(String.format(Locale.getDefault(), "%d", RemainingDAys));
                    RemainingHours.setText(String.format(Locale.getDefault(), "%d", RemaingHours));
                }
            }


            // The same business id is sent to both the count request and the age/gender request.
            int business_id = User.me.business.get(position).id;


            ageArray = User.me.business.get(position).age;
            genderArray = User.me.business.get(position).gender;

            // The success path of this request is the only place pie() is called from here.
            APIClient.sharedInstance.count(Homepage.this, accessToken, business_id, new APIClient.Delegate() {
                @Override
                public void apiCallDone(JSONObject json, Exception e) {
                    if (e != null || json == null) {
                        String message = e != null ? e.getLocalizedMessage() : "Unknown server error";
                        if (message == null) message = e.toString();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Homepage.this);
                        View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                        dialogBuilder.setView(customView);

                        TextView yes = (TextView) customView.findViewById(R.id.yesText);
                        TextView title = (TextView) customView.findViewById(R.id.title);
                        TextView subtitle = (TextView) customView.findViewById(R.id.message);


                        yes.setText(R.string.retry);
                        title.setText(R.string.notice);
                        subtitle.setText(getString(R.string.internet));


                        myDialog = dialogBuilder.create();

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent(Homepage.this, Homepage.class);
                                startActivity(i);
                            }
                        });
                        myDialog.show();
                    } else {

                        Count.me = new Count(json);
                        String uploadedCount = Count.me.count;
                        String percentage_to_show = Count.me.percentage;


                        // parseInt throws on a non-numeric count. The remaining count is fixed
                        // against 15: 4 uploaded leaves 11.
                        UserUplodedImage = Integer.parseInt(uploadedCount);
                        UserReminingImages = 15 - UserUplodedImage;

                        // Converts both the server percentage and the remaining count to
                        // Arabic-Indic digits, and puts the percent sign before the number.
                        if(language.equals("ar"))
                        {    String arabic=percentage_to_show;

                            arabic = arabic.replace("1", "١");
                            arabic = arabic.replace("2", "٢");
                            arabic = arabic.replace("3", "٣");
                            arabic = arabic.replace("4", "٤");
                            arabic = arabic.replace("5", "٥");
                            arabic = arabic.replace("6", "٦");
                            arabic = arabic.replace("7", "٧");
                            arabic = arabic.replace("8", "٨");
                            arabic = arabic.replace("9", "٩");
                            arabic = arabic.replace("0", "٠");

                            percentage.setText("%"+arabic);
                            String arabic_remaining=String.valueOf(UserReminingImages);
                            arabic_remaining = arabic_remaining.replace("1", "١");
                            arabic_remaining = arabic_remaining.replace("2", "٢");
                            arabic_remaining = arabic_remaining.replace("3", "٣");
                            arabic_remaining = arabic_remaining.replace("4", "٤");
                            arabic_remaining = arabic_remaining.replace("5", "٥");
                            arabic_remaining = arabic_remaining.replace("6", "٦");
                            arabic_remaining = arabic_remaining.replace("7", "٧");
                            arabic_remaining = arabic_remaining.replace("8", "٨");
                            arabic_remaining = arabic_remaining.replace("9", "٩");
                            arabic_remaining = arabic_remaining.replace("0", "٠");
                            // An Arabic sentence wraps the converted remaining count.
                            remainingtxt.setText( "لقد تبقى لك "+arabic_remaining+" صورة" );

                        }
                        else if(language.equals("en"))
                        { percentage.setText(percentage_to_show +"%");
                        remainingtxt.setText("You have " + UserReminingImages + " images left !");}


                        // pie() reads UserUplodedImage and UserReminingImages, so it must run
                        // after they are set above.
                        pie();
                    }

                }
            });

            // Parses the age and gender codes into the static fields; a failure shows the same
            // retry dialog.
            APIClient.sharedInstance.ageAndGender(Homepage.this, accessToken, business_id, new APIClient.Delegate() {
                @Override
                public void apiCallDone(JSONObject json, Exception e) {
                    if (e != null || json == null) {
                        String message = e != null ? e.getLocalizedMessage() : "Unknown server error";
                        if (message == null) message = e.toString();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Homepage.this);
                        View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                        dialogBuilder.setView(customView);

                        TextView yes = (TextView) customView.findViewById(R.id.yesText);
                        TextView title = (TextView) customView.findViewById(R.id.title);
                        TextView subtitle = (TextView) customView.findViewById(R.id.message);

                        yes.setText(R.string.retry);
                        title.setText(R.string.notice);
                        subtitle.setText(getString(R.string.internet));


                        myDialog = dialogBuilder.create();

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent(Homepage.this, Homepage.class);
                                startActivity(i);
                            }
                        });
                        myDialog.show();
                    } else {

                        Preference.me = new Preference(json);
                        gender = Integer.parseInt(Preference.me.gender);
                        age = Integer.parseInt(Preference.me.age);
                    }

                }
            });


            // Registers this device's Firebase token for the user, with the platform label
            // android.
            String token = FirebaseInstanceId.getInstance().getToken();
            int user_id = User.me.id;
            String device = "android";

            APIClient.sharedInstance.addDevice(Homepage.this, accessToken, token, user_id, device, new APIClient.Delegate() {
                @Override
                public void apiCallDone(JSONObject json, Exception e) {
                    // Only an exception counts as a failure here; a null json is accepted
                    // silently.
                    if (e != null) {
                        String message = e != null ? e.getLocalizedMessage() : "Unknown server error";
                        if (message == null) message = e.toString();


                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Homepage.this);
                        View customView = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                        dialogBuilder.setView(customView);

                        TextView yes = (TextView) customView.findViewById(R.id.yesText);
                        TextView title = (TextView) customView.findViewById(R.id.title);
                        TextView subtitle = (TextView) customView.findViewById(R.id.message);

                        yes.setText(R.string.retry);
                        title.setText(R.string.notice);
                        subtitle.setText(getString(R.string.internet));


                        myDialog = dialogBuilder.create();

                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent i = new Intent(Homepage.this, Homepage.class);
                                startActivity(i);
                            }
                        });
                        myDialog.show();
                    }

                }
            });

            // Copies the social links of the chosen business into the static fields.
            Homepage.instagram = User.me.business.get(position).instagram;
            Homepage.twitter = User.me.business.get(position).twitter;
            Homepage.facebook = User.me.business.get(position).facebook;


        }
    }

    /**
     * Builds the two-slice chart from the counts, then hides the loading spinner and its layout.
     * It first re-checks profile_status for the business that getBusiness returns and opens
     * expiredAccount when it is FALSE, but it still goes on to draw the chart.
     */
    public void pie() {
        if (User.me.business.get(getBusiness(String.valueOf(User.me.id))).profile_status.equals("FALSE")) {
            page = "Homepage";
            expiredAccount.page = "home";
            startActivity(new Intent(Homepage.this, expiredAccount.class));
        }
        // One colour per slice, in entry order: green for uploaded and light blue for remaining.
        int[] per = new int[]{Color.rgb(1, 177, 114), Color.rgb(168, 235, 237)};
        // Fresh lists on each call, so repeated calls do not stack extra slices.
        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<String>();
        AddValuesToPIEENTRY();
        AddValuesToPieEntryLabels();

        pieDataSet = new PieDataSet(entries, "");
        // PieData takes the x labels and the data set together.
        pieData = new PieData(PieEntryLabels, pieDataSet);
        pieDataSet.setColors(per);
        pieChart.setData(pieData);

        // Runs a 3000 ms vertical animation; slice values, the description and the legend are all
        // hidden.
        pieChart.animateY(3000);
        pieData.setDrawValues(false);
        pieChart.setDescription("");
        pieChart.getCenterCircleBox();
        pieChart.getLegend().setEnabled(false);
        progressBar.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Back sends the user to the launcher home screen instead of closing this activity, which
     * stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

}
