/*
 * Shared base activity for app screens. It routes context and resources through a localization
 * delegate so every string follows the chosen language. It builds two overlay menus that take
 * turns filling one LinearLayout, llMenu: a side menu with profile, language toggle and logout,
 * and a business menu of radio buttons that switches the selected business and reopens a page. It
 * also wires a bottom bar that records visited pages in Homepage.pages and starts activities from
 * tabs. Subclasses call initMenu or showBottomBar after their layout is set. The menus read
 * User.me, so it must already hold the user and its business list.
 */
package com.meldanor.elephant;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate;
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.Profile;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.calendar.PostActivity;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.photos.CameraActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The two OnLocaleChangedListener hooks are empty here and are not final, so subclasses can
 * override them.
 */
public class Base extends AppCompatActivity implements OnLocaleChangedListener {

    /**
     * Set only by getBusiness: the user's business index from Config when a user id is given,
     * otherwise 0.
     */
    public int business_position;
    LinearLayout llMenu;
    RadioButton rdbtn;
    /**
     * accessToken is written by getAccessToken; logout sends whatever value the field holds at
     * that moment.
     */
    public String accessToken, language;
    public static String status;

    /**
     * Holds the retry dialog built when the logout device call fails.
     */
    private AlertDialog myDialog;

    /**
     * Each toggle holds "", "open" or "close", and the two are kept opposite so one tap can switch
     * llMenu from one menu to the other.
     */
    String side_buttonClick = "";
    String bus_buttonClick = "";

    public static String page;
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";

    /**
     * Built as a field, not in onCreate, because attachBaseContext runs before onCreate and
     * already calls into the delegate.
     */
    private LocalizationActivityDelegate localizationDelegate = new LocalizationActivityDelegate(this);

    /**
     * Empties and hides llMenu, then attaches the two toggle listeners; page is kept by the
     * business listener for showBusniessMenu. Buttons missing from the layout are skipped.
     */
    public void initMenu(String page) {
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        if (llMenu != null){
            llMenu.removeAllViews();
            // INVISIBLE keeps the menu's space, while the toggles close with GONE; both count as
            // not VISIBLE in the open checks below.
            llMenu.setVisibility(View.INVISIBLE);
        }

        ImageButton sideMenu = (ImageButton) findViewById(R.id.sideMenu);
        ImageButton busMenu = (ImageButton) findViewById(R.id.businessMenu);

        if (sideMenu != null) {
            sideMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty start value counts as closed, so the first tap opens the menu; so
                    // does a menu hidden by its filler or an item.
                    if (side_buttonClick.equals("") || side_buttonClick.equals("close") || llMenu.getVisibility() != View.VISIBLE) {
                        side_buttonClick = "open";
                        bus_buttonClick = "close";
                        showSideMenu();
                    }
                    else if (side_buttonClick.equals("open")) {
                        // Both toggles share llMenu, so opening one marks the other closed.
                        llMenu.setVisibility(View.GONE);
                        side_buttonClick = "close";
                    }
                }
            });
        }

        if(busMenu != null) {
            busMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the side toggle: opening the business menu marks the side menu
                    // closed, so the next side tap rebuilds llMenu with the side menu.
                    if (bus_buttonClick.equals("") || bus_buttonClick.equals("close") || llMenu.getVisibility() != View.VISIBLE) {
                        bus_buttonClick = "open";
                        side_buttonClick = "close";
                        showBusniessMenu(page);
                    }
                    else if (bus_buttonClick.equals("open")) {
                        llMenu.setVisibility(View.GONE);
                        bus_buttonClick = "close";
                    }
                }
            });
        }
    }

    //region language
    public void changeLanguage(String ln) {
        setLanguage(ln);
    }

    /**
     * Bare language code of the delegate's current locale, for example "ar"; showSideMenu compares
     * it to pick the other language.
     */
    public String getLanguage(){
        return getCurrentLanguage().getLanguage();
    }

    public final void setLanguage(Locale language) {
        localizationDelegate.setLanguage(this, language);
    }

    /**
     * Stores the code with Config first, then hands it to the delegate, which changes the locale.
     */
    public final void setLanguage(String language) {
        Config.setLanguage(this, language);
        localizationDelegate.setLanguage(this, language);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase));
    }

    @Override
    public Context getApplicationContext() {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    @Override
    public Resources getResources() {
        return localizationDelegate.getResources(super.getResources());
    }

    public final void setDefaultLanguage(String language) {
        localizationDelegate.setDefaultLanguage(language);
    }

    public final void setDefaultLanguage(Locale language) {
        localizationDelegate.setDefaultLanguage(language);
    }

    public final Locale getCurrentLanguage() {
        return localizationDelegate.getLanguage(this);
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }
    //endregion

    //region Customize Bottom Bar
    public void showBottomBar(String page){
        final BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        MainActivity.timesRun = 0;

        switch (page){
            // home, camera and profile point the bar at R.id.dummy1, which has no branch in the
            // listener below, so no activity starts from it.
            case "home" : bottomBar.setDefaultTab(R.id.dummy1); break;
            case "camera" : bottomBar.setDefaultTab(R.id.dummy1); break;
            // These two select by position, so they depend on the tab order in the bar's layout.
            case "gamification" : bottomBar.selectTabAtPosition(4); break;
            case "calendar": bottomBar.selectTabAtPosition(0); break;
            case "profile": bottomBar.setDefaultTab(R.id.dummy1); break;
        }

        ArrayList<String> visitedPages;

        // The list is created lazily and shared through Homepage; every call appends, so showing
        // "home" twice records it twice.
        if(Homepage.pages != null){
            visitedPages = Homepage.pages;
        }
        else {
            Homepage.pages = new ArrayList<>();
            visitedPages = Homepage.pages;
        }

        visitedPages.add(page);

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelected(@IdRes int tabId) {
                // A tab starts its activity only when tabId differs from this id; any other tab
                // id, such as dummy1, does nothing.
                int active = bottomBar.getCurrentTabId();

                if (tabId == R.id.tab_gamification && active != tabId) {
                    Intent gamification = new Intent(Base.this, Gamification.class);
                    startActivity(gamification);
                }
                else if (tabId == R.id.tab_camera && active != tabId) {
                    Intent camera = new Intent(Base.this, CameraActivity.class);
                    startActivity(camera);
                }
                else if (tabId == R.id.tab_calender && active != tabId) {
                    Intent calendar = new Intent(Base.this, MainActivity.class);
                    startActivity(calendar);
                }
            }
        });
    }
    //endregion

    //region showLanguageMenu
    public int getBusiness(String user_id) {
            // Business ID if current user logged in
            if (user_id != null) {
                business_position = Config.getUserBusiness(this, Integer.valueOf(user_id));
                return business_position;
            }
            else { // Current businessID
                business_position = 0;
                return Config.getSelectedBusiness(this);
            }
    }

    public String getAccessToken() {
        // retrieve the access token from the intent, else from local storage

        Intent intent = getIntent();
        // An "access_token" extra wins; otherwise the "elephant.auth" preferences are read, giving
        // "" when nothing is stored. The result also overwrites the field.
        if (intent == null || !intent.hasExtra("access_token")) {
            SharedPreferences preferences = getSharedPreferences("elephant.auth", MODE_PRIVATE);
            accessToken = preferences.getString("access_token", "");
        } else {
            accessToken = intent.getStringExtra("access_token");
        }

        return accessToken;
    }

    /**
     * Rebuilds llMenu from scratch: two 1-pixel lines, then each button followed by a line, then a
     * weighted filler that closes the menu when tapped. It needs User.me.business to hold the
     * index getBusiness returns.
     */
    public void showSideMenu() {
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        llMenu.removeAllViews(); // remove old menu

        // add 1st line
        llMenu.addView(createLine(), getLineLayoutParams());

        // add 2nd line
        llMenu.addView(createLine(), getLineLayoutParams());

        // add set of button
        final String anotherLanguageName;
        final String anotherLanguageCode;

        // Always offers the other of Arabic and English; any locale that is not Arabic gets the
        // Arabic option.
        if(getLanguage().equals(new Locale("ar").getLanguage())) {
            anotherLanguageName = "English";
            anotherLanguageCode = "en";
        }
        else {
            anotherLanguageName = "عربي";
            anotherLanguageCode = "ar";
        }

        String Logout = getString(R.string.logout);

        String[] btnText;
        // A null business name drops the first button, leaving only language and logout.
        if(User.me.business.get(getBusiness(String.valueOf(User.me.id))).name == null) {
             btnText = new String[]{anotherLanguageName, Logout};
        }
        else {
            String businessName = User.me.business.get(getBusiness(String.valueOf(User.me.id))).name;
            btnText = new String[]{businessName, anotherLanguageName, Logout};
        }

        for (int i = 0; i < btnText.length; i++) {
            // without a business name the buttons shift so the tag still means 0 = profile, 1 = language, 2 = logout
            int j;
            // Example with two buttons: i=0, the language button, gets tag 1, and i=1, logout,
            // gets tag 2, so the click handler's tag checks still match.
            if (btnText.length == 2) {
               j= i+1;
            }
            else {
                j = i;
            }
            Button btnBusiness = createButton(btnText[i]);
            btnBusiness.setTag(j);
            // The id is the plain loop index; the click handler reads only the tag.
            btnBusiness.setId(i);
            btnBusiness.setBackgroundColor(Color.BLACK);
            // Overrides the gray background and gravity set by createButton.
            btnBusiness.setGravity(Gravity.LEFT);

            btnBusiness.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // check if clicked on logout
                    int action = (int) view.getTag();
                    // Logout does not wait for the server: deleteDevice runs with a callback, and
                    // the login screen is started at once with CLEAR_TOP and NEW_TASK while this
                    // activity finishes.
                    if(action == 2) { // logout

                        llMenu.setVisibility(View.INVISIBLE);
                        // get firebase instanceID
                        String notificationToken = FirebaseInstanceId.getInstance().getToken();
                        APIClient.sharedInstance.deleteDevice(Base.this, accessToken, notificationToken, new APIClient.Delegate() {
                            @Override
                            public void apiCallDone(JSONObject responce, Exception error) {

                                // Only a failed call shows the dialog, and only on a screen still
                                // showing: the logout below finishes this one before the reply, and
                                // a finished screen has no window for it. On success nothing more
                                // happens here. Retry finishes this activity and starts it again
                                // with the same intent.
                                if (error != null && !isFinishing()) {
                                    String errorMessage = error.getLocalizedMessage();
                                    if (errorMessage == null) {
                                        // Falls back to toString when the exception has no
                                        // localized message.
                                        errorMessage = error.toString();
                                    }

                                    AlertDialog.Builder logoutDialog = new AlertDialog.Builder(Base.this);
                                    View dialog_layout = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                                    logoutDialog.setView(dialog_layout);
                                    TextView yesText = (TextView) dialog_layout.findViewById(R.id.yesText);
                                    TextView title = (TextView) dialog_layout.findViewById(R.id.title);
                                    TextView message = (TextView) dialog_layout.findViewById(R.id.message);

                                    yesText.setText(R.string.retry); title.setText(R.string.notice); message.setText(getString(R.string.internet));

                                    myDialog = logoutDialog.create();

                                    yesText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Reopens this screen with its original intent and
                                            // extras to retry.
                                            Base.this.finish();
                                            startActivity(getIntent());
                                        }
                                    });

                                    myDialog.show();
                                }
                            }
                        });

                        // redirect to login page
                        Intent logout = new Intent(Base.this, LoginActivity.class);
                        logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(logout);
                        finish();
                    }
                    else if(action == 1) { // change language
                        // The stored language is saved first; finishing and restarting then
                        // rebuilds the screen with resources in the new language.
                        setLanguage(anotherLanguageCode);
                        finish();
                        startActivity(getIntent());
                    }
                    else if(action == 0) { // profile page
                        Intent profiel = new Intent(Base.this, Profile.class);
                        startActivity(profiel);
                    }

                    // Runs after every action, including logout, which already hid the menu.
                    llMenu.setVisibility(View.INVISIBLE);
                }
            });

            llMenu.addView(btnBusiness, getButtonLayoutParams());
            // add line
            llMenu.addView(createLine(), getLineLayoutParams());

        }

        // finish adding
        View transView = new View(this);
        transView.setBackgroundColor(0x40000000);
        transView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llMenu.setVisibility(View.INVISIBLE);
            }
        });

        // Zero height with weight 1 lets the filler take all remaining height under the items, so
        // any tap below them closes the menu.
        LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

        llMenu.addView(transView, lineLayout);
        llMenu.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showBusniessMenu(final String page) {
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        llMenu.removeAllViews(); // remove old menu
        // add 1st line
        llMenu.addView(createLine(), getLineLayoutParams());
        // add business menu
        RadioGroup rg = new RadioGroup(this);
        // The stored selected business, compared with radio ids below to pre-check the current
        // one.
        int s_id = getBusiness(null); // stored ID

        if(User.me.business != null) {
            if (User.me.business.get(getBusiness(String.valueOf(User.me.id))).name == null)
                return;
        }
        else {
            return;
        }

        for (int i = 0; i < User.me.business.size(); i++) {
            // Businesses with an empty name get no button, but ids still use list indices.
            // Example: names [A, "", C] give radio ids 0 and 2.
            if (User.me.business.get(i).name.length() > 0) {
                rdbtn = new RadioButton(this);
                String businessName = User.me.business.get(i).name;

                rdbtn.setText(businessName);
                rdbtn.setTextColor(Color.GRAY);
                rdbtn.setId(i);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.colorPrimary);
                rdbtn.setButtonTintList(colorStateList);
                rdbtn.setTextSize(16);
                rdbtn.setPadding(10, 50, 10, 50);
                rg.setBackgroundColor(Color.BLACK);
                rg.addView(rdbtn);
                rdbtn.setOnClickListener(new View.OnClickListener() {
                    // Captured when the listener is created, because the rdbtn field is reassigned
                    // on every loop pass; reading rdbtn in onClick would give the last button's
                    // id.
                    int rdbtn_id = rdbtn.getId();

                    @Override
                    public void onClick(View view) {
                        // change selected business of the local database
                        String selectedID = String.valueOf(rdbtn_id);
                        // The selection is saved before the expiry check, so it stays changed even
                        // when the expired notice opens.
                        Config.setSelectedBusiness(getApplicationContext(), selectedID);

                        // check account expiration
                        int currentTime = Integer.parseInt(System.currentTimeMillis() / 1000L + "");
                        int expire_time = Integer.parseInt(User.me.business.get(rdbtn_id).expire);

                        expiredAccount.page = page;
                        Intent intent;
                        // An expired business opens the notice as the login screen does (page
                        // "login", status "upgrade" for account_type 0, otherwise "renew"), and
                        // the return skips the page navigation below.
                        if (currentTime > expire_time) { // expired account redirect
                            expiredAccount.page = "login";
                            expiredAccount.status = User.me.account_type == 0 ? "upgrade" : "renew";
                            intent = new Intent(Base.this, expiredAccount.class);
                            expiredAccount.prev = page;
                            startActivity(intent);
                            return;
                        }

                        // These names are capitalized, unlike the bottom-bar page names; a page
                        // not listed starts nothing, though the selection is already saved.
                        switch (page) {
                            case "Homepage":
                                intent = new Intent(Base.this, Homepage.class);
                                startActivity(intent);
                                break;
                            case "Gamification":
                                intent = new Intent(Base.this, Gamification.class);
                                startActivity(intent);
                                break;
                            case "Calendar":
                                intent = new Intent(Base.this, MainActivity.class);
                                startActivity(intent);
                                break;
                            case "Profile":
                                intent = new Intent(Base.this, Profile.class);
                                startActivity(intent);
                                break;
                            case "PostActivity":
                                intent = new Intent(Base.this, PostActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                });

                // Marks the stored business so the menu opens with it checked.
                if (rdbtn.getId() == s_id) {
                    rg.check(s_id); // set check on current business
                }
            }
        }

        llMenu.addView(rg, getButtonLayoutParams());
        // add line
        llMenu.addView(createLine(), getLineLayoutParams());

        View transView = new View(this);
        transView.setBackgroundColor(0x40000000);
        transView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llMenu.setVisibility(View.INVISIBLE);
            }
        });

        LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        llMenu.addView(transView, lineLayout);

        llMenu.setVisibility(View.VISIBLE);
    }

    //endregion

    public View createLine() {
        View view = new View(this);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Gravity is set twice, and the later CENTER_VERTICAL replaces START.
     */
    public Button createButton(String text) {
        Button btn = new Button(this);
        btn.setBackgroundColor(0xff404040);
        btn.setAllCaps(false);
        btn.setGravity(Gravity.START);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(16);
        btn.setText(text);
        btn.setPadding(10, 5, 10, 5);
        btn.setGravity(Gravity.CENTER_VERTICAL);
        return btn;
    }

    public LinearLayout.LayoutParams getLineLayoutParams() {
        // One pixel, not one dp, so separators stay one device pixel high on every screen density.
        LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        return lineLayout;
    }

    public LinearLayout.LayoutParams getButtonLayoutParams() {
        LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return btnLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        localizationDelegate.addOnLocaleChangedListener(this);
        localizationDelegate.onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes resume to the delegate after the platform's own onResume, with this activity as
        // its argument.
        localizationDelegate.onResume(this);
    }
}
