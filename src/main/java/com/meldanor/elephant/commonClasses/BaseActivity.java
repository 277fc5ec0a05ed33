/*
 * Builds a side menu inside the layout's llMenu container for the activities that extend this
 * class. The menu holds either a radio list of User.me's businesses (showMenu) or buttons for the
 * selected business, a language switch and log out (showBusinesses). initMenu must run after the
 * content view is set, because it looks up llMenu and the businessMenu button by id; the button's
 * listener then calls showMenu. Both menu builders clear llMenu, add white one-pixel dividers and
 * a translucent filler that hides the menu when tapped. The business position and language are
 * stored in SharedPreferences under the same file and key names Config uses, so a choice made here
 * is also seen there.
 */
package com.meldanor.elephant.commonClasses;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.Profile;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.calendar.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
   /**
    * Side-menu container that initMenu looks up. It is null in layouts without R.id.llMenu, and
    * then showMenu and showBusinesses do nothing.
    */
   public LinearLayout llMenu;
    private static final String PREFS_LANGUAGE_CHOICE = "languageChoice";
    private static final String PREFS_BUSINESS_CHOICE = "BusinessChoice";
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    public static final String PREFS_LANGUAGE = "language";
    /**
     * Position of the selected business in User.me.business, set by showBusinesses from the stored
     * choice.
     */
    public  int business_position;
    /**
     * Reassigned for each business row in showMenu, so after the loop it holds the last row; each
     * row's listener copies its own id when it is created.
     */
    public  RadioButton rdbtn;
    public String Language;
    /**
     * Token passed to deleteDevice on log out. It is the intent's access_token extra when present,
     * otherwise the elephant.auth preference, and the empty string when neither exists.
     */
    public String accessToken;
    /**
     * Holds the dialog most recently built by the log-out failure callback.
     */
    private AlertDialog myDialog;
    String side_buttonClick="";

    /**
     * Call after setContentView: this clears llMenu and hides it with INVISIBLE, then wires the
     * businessMenu button, if the layout has one, to toggle the business list.
     */
    public void initMenu() {
        llMenu=(LinearLayout)findViewById(R.id.llMenu);
        if(llMenu!=null) {
            llMenu.removeAllViews();
            llMenu.setVisibility(View.INVISIBLE);
        }
        ImageButton businessMenu=(ImageButton)findViewById(R.id.businessMenu);
        if(businessMenu!=null) {
            businessMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // side_buttonClick is a small toggle: "" or "close" opens the list, as does a
                    // list hidden by its filler; "open" hides it with GONE and flips the state back.
                    if(side_buttonClick.equals("")||side_buttonClick.equals("close")||llMenu.getVisibility()!=View.VISIBLE){
                        side_buttonClick="open";

                        showMenu();
                    }else if(side_buttonClick.equals("open")){
                        llMenu.setVisibility(View.GONE);
                        side_buttonClick="close";

                    }


                }
            });
        }
    }

    /**
     * Shows the user's businesses as radio buttons; picking one either opens the
     * expired-account page or stores the choice and reopens the calendar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showMenu() {
        if(llMenu!=null) {
            if (User.me == null)
                return;
            // The list is rebuilt on every call, so its rows match the current User.me.business.
            llMenu.removeAllViews();
            llMenu.addView(createLine(), getLineLayoutParams());
            RadioGroup rg = new RadioGroup(this);

            // The selected business is stored as a decimal string holding a position in
            // User.me.business; with none stored yet the first is selected.
            SharedPreferences prefs = getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
            String usersBusiness = null;
            int radiobut = 0;
            if(prefs!=null){
                usersBusiness= prefs.getString(PREFS_BUSINESS_CHOICE, "0");
            }
            // Turns the stored string back into a position; for example, a stored "2" selects the
            // row whose id is 2, the third business.
            radiobut = Integer.parseInt(usersBusiness);
            for (int i = 0; i < User.me.business.size(); i++) {
                rdbtn = new RadioButton(this);
                String businessName = User.me.business.get(i).name;
                rdbtn.setText(businessName);
                rdbtn.setTextColor(Color.GRAY);
                // Radio ids are the list positions, so rg.check(radiobut) and the stored choice
                // refer to the same numbers.
                rdbtn.setId(i);
                rdbtn.setButtonTintList(getResources().getColorStateList(R.color.colorPrimary));
                rdbtn.setTextSize(16);
                rdbtn.setPadding(10, 50, 10, 50);
                rg.setBackgroundColor(Color.BLACK);
                rg.addView(rdbtn);
                rdbtn.setOnClickListener(new View.OnClickListener() {
                    // Captured when the listener is created, so each listener keeps its own row's
                    // position even though rdbtn is reused for the next row.
                    int radioID = rdbtn.getId();

                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Compares the current epoch seconds with expire parsed as seconds, using
                        // a strict greater-than: with expire "100", second 100 still counts as
                        // valid and second 101 counts as expired.
                        if (Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000))
                                > Integer.parseInt(User.me.business.get(radioID).expire)) {
                            expiredAccount.page = "login";
                            // account_type 0 leads to the upgrade page; any other value leads to
                            // renew.
                            expiredAccount.status = User.me.account_type == 0 ? "upgrade" : "renew";
                            intent = new Intent(BaseActivity.this, expiredAccount.class);
                        } else {
                            SharedPreferences prefs = getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
                            // Stored as a decimal string, the format that showMenu, showBusinesses
                            // and Config parse back.
                            prefs.edit().putString(PREFS_BUSINESS_CHOICE, String.valueOf(radioID)).commit();
                            intent = new Intent(BaseActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                    }
                });
                // Only the row whose id equals the stored position is checked; a stored position
                // past the end of the list leaves every row unchecked.
                if (rdbtn.getId() == radiobut) {
                    rg.check(radiobut);
                }
            }
            llMenu.addView(rg, getButtonLayoutParams());
            llMenu.addView(createLine(), getLineLayoutParams());
            // Translucent filler (alpha 0x40 over black) with height 0 and weight 1, so it fills
            // the space under the list; tapping it hides the menu.
            View noanchor = new View(this);
            noanchor.setBackgroundColor(0x40000000);
            noanchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llMenu.setVisibility(View.INVISIBLE);
                }
            });
            llMenu.addView(noanchor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            llMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the side menu with the selected business, the language switch and log out.
     */
    public void showBusinesses() {
        if(llMenu!=null) {
            if (User.me == null)
                return;


            Intent intent = getIntent();
            // The intent extra takes priority over the stored token.
            if (intent != null && intent.hasExtra("access_token")) {

                accessToken = intent.getStringExtra("access_token");


            } else {
                accessToken = this.getSharedPreferences("elephant.auth", Context.MODE_PRIVATE).getString("access_token", "");

            }


            SharedPreferences getLang = getSharedPreferences(PREFS_LANGUAGE, Context.MODE_PRIVATE);
            // Language is read once here; the click handlers below use this value, not a fresh
            // read. With no choice saved yet it is "en", as Config.getLanguage reads it.
            Language = getLang.getString(PREFS_LANGUAGE_CHOICE, "en");
            llMenu.removeAllViews();

            llMenu.addView(createLine(), getLineLayoutParams());
            llMenu.addView(createLine(), getLineLayoutParams());
            String[] strNames;

            SharedPreferences prefs = getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
            String usersBusiness = null;
            if(prefs!=null){
                usersBusiness= prefs.getString(PREFS_BUSINESS_CHOICE, null);

            }
            // A missing choice is written back as "0", so later reads here and in Config agree on
            // the first business.
            if (usersBusiness == null) {
                prefs = getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
                prefs.edit().putString(PREFS_BUSINESS_CHOICE, "0").commit();
                usersBusiness = "0";
            }
            // The stored position indexes User.me.business directly; for example, "1" puts the
            // second business's name on the first button.
            int businessPosition = Integer.parseInt(usersBusiness);
            business_position = businessPosition;
            String selectedBusiness=User.me.business.get(businessPosition).name;
            String nameChange;
            String logOut;
            // The middle button names the other language: "English" when ar is active, otherwise
            // the escaped label. Log out is labelled for the active language.
            if (Language.equals("ar")) {
                nameChange = "English";
                logOut = "\u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062e\u0631\u0648\u062c";
            } else {
                nameChange = "\u0639\u0631\u0628\u064a";
                logOut = "Log out";

            }
            strNames = new String[]{selectedBusiness, nameChange, logOut};
            // Each button's tag and id are its index in strNames, and the click handler switches
            // on the tag: 0 opens Profile, 1 switches language, 2 logs out.
            for (int i = 0; i < strNames.length; i++) {
                Button but = createButton(strNames[i]);
                but.setTag(i);
                but.setId(i);
                // ar aligns the text right and any other language left, replacing the gravity
                // createButton set.
                if (Language.equals("ar")) {
                    but.setGravity(Gravity.RIGHT);
                } else {
                    but.setGravity(Gravity.LEFT);
                }
                but.setBackgroundColor(Color.BLACK);
                but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int itemtag = (int) v.getTag();
                        switch (itemtag) {
                            case 0:
                                Homepage.pages.add("main");
                                Intent intent = new Intent(BaseActivity.this, Profile.class);
                                startActivity(intent);
                                finish();
                                break;

                            case 1:
                                // Uses the value read when the menu was built: en becomes ar, and
                                // any other value becomes en. MainActivity is then restarted so it
                                // reads the new choice.
                                if (Language.equals("en")) {

                                    SharedPreferences prefs = getSharedPreferences(PREFS_LANGUAGE, Context.MODE_PRIVATE);
                                    prefs.edit().putString(PREFS_LANGUAGE_CHOICE, "ar").commit();
                                    Intent intent2 = new Intent(BaseActivity.this, MainActivity.class);
                                    startActivity(intent2);
                                    finish();
                                } else {

                                    SharedPreferences prefs = getSharedPreferences(PREFS_LANGUAGE, Context.MODE_PRIVATE);
                                    prefs.edit().putString(PREFS_LANGUAGE_CHOICE, "en").commit();
                                    Intent intent2 = new Intent(BaseActivity.this, MainActivity.class);
                                    startActivity(intent2);
                                    finish();
                                }
                                break;
                            case 2:
                                Intent intent1 = new Intent(BaseActivity.this, LoginActivity.class);
                                // CLEAR_TOP with NEW_TASK reuses a LoginActivity already in its
                                // task and clears the activities above it.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent1);
                                finish();
                                llMenu.setVisibility(View.INVISIBLE);
                                // The device is unregistered after navigation has started, using
                                // the access token and the current Firebase token. Only a failure
                                // shows a dialog, which offers a way back to LoginActivity, and
                                // only while this screen still shows: the finish() above leaves it
                                // no window for one.
                                String firebToken = FirebaseInstanceId.getInstance().getToken();

                                APIClient.sharedInstance.deleteDevice(BaseActivity.this, accessToken, firebToken, new APIClient.Delegate() {
                                    @Override
                                    public void apiCallDone(JSONObject result, Exception error) {
                                        if (error != null && !isFinishing()) {
                                            String errorMsg = error.getLocalizedMessage() == null ? error.toString() : error.getLocalizedMessage();

                                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                                            LayoutInflater inflater = getLayoutInflater();
                                            View dialogView = inflater.inflate(R.layout.internet_dialog, null);
                                            builder.setView(dialogView);
                                            TextView yesTxt = (TextView) dialogView.findViewById(R.id.yesText);
                                            myDialog = builder.create();
                                            yesTxt.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intentTo = new Intent(BaseActivity.this, LoginActivity.class);
                                                    startActivity(intentTo);
                                                }
                                            });
                                            myDialog.show();

                                        }

                                    }

                                });


                                break;
                            default:
                                break;
                        }

                        // Runs after every case; case 2 has already hidden the menu before its
                        // network call.
                        llMenu.setVisibility(View.INVISIBLE);


                    }
                });
                llMenu.addView(but, getButtonLayoutParams());
                llMenu.addView(createLine(), getLineLayoutParams());
            }
            // Same filler as in showMenu, taking the remaining height below the buttons.
            View noanchor = new View(this);
            noanchor.setBackgroundColor(0x40000000);
            noanchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llMenu.setVisibility(View.INVISIBLE);
                }
            });
            llMenu.addView(noanchor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            llMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * White divider with no size of its own; its 1-pixel height comes from getLineLayoutParams, so
     * it must be added with those params.
     */
    public View createLine() {
        View v = new View(this);
        v.setBackgroundColor(Color.WHITE);
        return v;
    }

    /**
     * Dark grey button with white 16sp text. The second setGravity replaces START with
     * CENTER_VERTICAL, and showBusinesses sets the gravity again afterwards.
     */
    public Button createButton(String text) {
        Button but = new Button(this);
        but.setBackgroundColor(0xFF404040);
        but.setAllCaps(false);
        but.setGravity(Gravity.START);
        but.setTextColor(Color.WHITE);
        but.setTextSize(16);
        but.setText(text);
        but.setPadding(10, 5, 10, 5);
        but.setGravity(Gravity.CENTER_VERTICAL);
        return but;
    }

    /**
     * Full width and 1 tall; LayoutParams sizes are raw pixels, not dp.
     */
    public LinearLayout.LayoutParams getLineLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Full width, with height wrapped to the content.
     */
    public LinearLayout.LayoutParams getButtonLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void businessSelected(int index) {
    }

}
