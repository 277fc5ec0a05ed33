/*
 * Shows the signed-in user's selected business (name, industry, business type, tone, logo) along
 * with optional age and gender options. onCreate reads the saved business index and language, then
 * asks APIClient for the current user. A good answer replaces the shared User.me and fills the
 * business views; a failed one offers a retry dialog that restarts the screen. Independently, it
 * parses the age and gender option lists held statically by Homepage, and checkAgeandGender picks
 * the full or basic layout, with the language helpers choosing "ar" or English containers. Back
 * navigation reads the last entry of Homepage.pages, opens the matching screen and pops that
 * entry.
 */
package com.meldanor.elephant.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meldanor.elephant.Base;
import com.meldanor.elephant.Gamification;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.commonClasses.APIClient;
import com.meldanor.elephant.commonClasses.Utilities;

import org.json.JSONObject;

public class Profile extends Base {

    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";

    String accessToken;
    /**
     * Index into User.me.business, read from getBusiness for the current user id before the fetch,
     * and used only once the fetch succeeds, so it must be a valid index into the freshly parsed
     * list.
     */
    int business_position;
    LinearLayout ar_layout, en_layout;
    String Language;
    TextView agetxt;
    TextView gendertxt;
    /**
     * Option labels split from Homepage.ageArray and Homepage.genderArray; they stay null when the
     * source array is null, which is what the guard before checkAgeandGender tests.
     */
    String[] age;
    String[] gender;
    /**
     * Kept in a field so the retry button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog myDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //handle set the language
        business_position = getBusiness(String.valueOf(User.me.id));
        // Must be set before checkAgeandGender runs at the end of onCreate, because both language
        // helpers call Language.equals and would fail on null.
        Language = getLanguage();
        initMenu("Profile");

        accessToken = getAccessToken();
        if (accessToken != null && accessToken.length() > 0) {
            // The business views are filled only when the Delegate callback reports success; the
            // age and gender section below is laid out without waiting for it.
            getMeWithAccessToken(accessToken);
        } else {
            // finish() does not end this method, so the rest of onCreate still runs and builds the
            // age and gender views before the activity closes.
            finish();
        }
        if (Homepage.ageArray != null) {
            // Splitting on commas gives one entry per option, and an empty list one empty entry.
            // gender() and age() only fill in arrays of 1 to 3 entries.
            age = (Utilities.removeBrackets(Homepage.ageArray, true)).split(",");
        } else {
            finish();
        }
        // Same parsing as the age list, so gender[0] is empty when no gender options exist, which
        // checkAgeandGender tests.
        if (Homepage.genderArray != null) {
            gender = (Utilities.removeBrackets(Homepage.genderArray, true)).split(",");
        } else {
            finish();
        }
        showBottomBar("profile");
        // This reads the age and gender arrays, so it must come after they are set above, and it
        // is skipped when either is missing and the screen is closing.
        if (age != null && gender != null)
            checkAgeandGender();
    }

    void getMeWithAccessToken(String accessToken) {
        APIClient.sharedInstance.meWithAccessToken(this, accessToken, new APIClient.Delegate() {
            @Override
            public void apiCallDone(JSONObject response, Exception error) {

                if (error != null || response == null) {
                    String errorMessage = (error != null) ? error.getLocalizedMessage() : "Unknown server error";
                    // Reached only with a non-null error whose localized message is null, because
                    // the response-null fallback text is never null.
                    if (errorMessage == null) {
                        errorMessage = error.toString();
                    }

                    //show dialog to refresh
                    AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
                    View v = getLayoutInflater().inflate(R.layout.internet_dialog, null);
                    builder.setView(v);
                    TextView yesText = v.findViewById(R.id.yesText);
                    TextView titleText = v.findViewById(R.id.title);
                    TextView messageText = v.findViewById(R.id.message);
                    yesText.setText(R.string.retry);

                    titleText.setText(R.string.notice);
                    messageText.setText(getString(R.string.internet));
                    myDialog = builder.create();
                    yesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry starts a fresh Profile, which repeats all of onCreate,
                            // including this fetch, and closes this one with its dialog.
                            Intent intent = new Intent(Profile.this, Profile.class);
                            startActivity(intent);
                            myDialog.dismiss();
                            finish();
                        }
                    });
                    myDialog.show();
                } else {
                    // Replaces the shared user wholesale with a new instance, so any screen
                    // reading User.me afterwards sees this response, with defaults for keys it
                    // lacked.
                    User.me = new User(response);
                    // With no businesses nothing is selected and the business views keep their
                    // layout contents.
                    if (User.me.business.size() > 0)
                        selectedBusiness(business_position);
                }
            }
        });
    }

    /**
     * Puts the chosen business on screen, writing each value into all four of its views (basic and
     * full, ar and en) so it is visible whichever layout checkAgeandGender left showing. For the
     * industry and business type, commas become spaces and the first character is upper-cased. For
     * example, if removeBrackets yields "retail,food", the view shows "Retail food".
     */
    void selectedBusiness(int position) {
        String name = User.me.business.get(position).name;
        String ind = User.me.business.get(position).ind;
        String bus = User.me.business.get(position).bus;
        String tone = User.me.business.get(position).tone;

        ((TextView) findViewById(R.id.businessName)).setText(name);


        ind = Utilities.removeBrackets(ind, true);
        ind = ind.replace(",", " ");

        // An empty value stays empty. The same applies to bus and tone below.
        String fir = ind.substring(0, Math.min(1, ind.length()));
        // fir is the first character or an empty string, and the rest is taken from fir.length(),
        // so a one-letter value such as "a" becomes "A" and nothing is lost or repeated.
        fir = fir.toUpperCase() + ind.substring(fir.length());
        TextView tv = findViewById(R.id.ind_basic_ar);
        TextView tv2 = findViewById(R.id.ind_basic_en);
        TextView tv3 = findViewById(R.id.ind_full_ar);
        TextView tv4 = findViewById(R.id.ind_full_en);
        tv.setText(fir);
        tv2.setText(fir);
        tv3.setText(fir);
        tv4.setText(fir);

        bus = Utilities.removeBrackets(bus, true);
        bus = bus.replace(",", " ");

        String fir2 = bus.substring(0, Math.min(1, bus.length()));
        fir2 = fir2.toUpperCase() + bus.substring(fir2.length());
        tv = findViewById(R.id.bus_basic_ar);
        tv2 = findViewById(R.id.bus_basic_en);
        tv3 = findViewById(R.id.bus_full_ar);
        tv4 = findViewById(R.id.bus_full_en);
        tv.setText(fir2);
        tv2.setText(fir2);
        tv3.setText(fir2);
        tv4.setText(fir2);

        // Unlike the two values above, commas in tone are kept as they are.
        tone = Utilities.removeBrackets(tone, true);

        String fir3 = tone.substring(0, Math.min(1, tone.length()));
        fir3 = fir3.toUpperCase() + tone.substring(fir3.length());
        tv = findViewById(R.id.tone_basic_ar);
        tv2 = findViewById(R.id.tone_basic_en);
        tv3 = findViewById(R.id.tone_full_ar);
        tv4 = findViewById(R.id.tone_full_en);
        tv.setText(fir3);
        tv2.setText(fir3);
        tv3.setText(fir3);
        tv4.setText(fir3);


        ImageView imageView = findViewById(R.id.userLogo);


        // Without an image the logo view keeps whatever the layout gives it; Glide is given the
        // application context rather than the activity.
        if (User.me.business.get(position).image != null) {
            Glide.with(getApplicationContext()).load(User.me.business.get(position).image).into(imageView);

        }


    }

    /**
     * Shows the ar basic container when Language is exactly "ar"; any other value, including other
     * case forms, shows the English one.
     */
    public void checkLanguageBasic() {
        ar_layout = findViewById(R.id.ar_basic);
        en_layout = findViewById(R.id.en_basic);

        if (Language.equals("ar")) {

            ar_layout.setVisibility(View.VISIBLE);
            en_layout.setVisibility(View.GONE);

        } else {
            ar_layout.setVisibility(View.GONE);
            en_layout.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Both branches set the same string resources on the age and gender titles, so only which full
     * container is visible depends on Language.
     */
    public void checkLanguageFull() {
        ar_layout = findViewById(R.id.ar_full);
        en_layout = findViewById(R.id.en_full);

        agetxt = findViewById(R.id.ageTitle);

        gendertxt = findViewById(R.id.genderTitle);


        if (Language.equals("ar")) {

            ar_layout.setVisibility(View.VISIBLE);
            en_layout.setVisibility(View.GONE);
            agetxt.setText(R.string.age);
            gendertxt.setText(R.string.gender);

        } else {

            ar_layout.setVisibility(View.GONE);
            en_layout.setVisibility(View.VISIBLE);
            agetxt.setText(R.string.age);
            gendertxt.setText(R.string.gender);

        }

    }


    /**
     * Chooses between the full layout (with age and/or gender sections) and the basic one from
     * Homepage's 0/1 flags. When both flags are 1, whether the first parsed entry of each list is
     * empty decides. Flag values other than 0 and 1 match no branch and change nothing.
     */
    public void checkAgeandGender() {

        LinearLayout full = findViewById(R.id.layout);
        RelativeLayout basic = findViewById(R.id.layoutx);

        LinearLayout ageLayout = findViewById(R.id.ageLayout);
        LinearLayout genderLayout = findViewById(R.id.genderLayout);


        int genderCheck = Homepage.gender;
        int ageCheck = Homepage.age;
        // Example: age "a,b" with gender empty gives gender[0] "" and age[0] "a", so the second
        // branch shows the full layout with only the age section.
        if (genderCheck == 1 && ageCheck == 1) {
            if (!this.gender[0].isEmpty() && !this.age[0].isEmpty()) {
                full.setVisibility(View.VISIBLE);
                basic.setVisibility(View.GONE);
                ageLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                gender();
                age();
                checkLanguageFull();
            } else if (this.gender[0].isEmpty() && !this.age[0].isEmpty()) {
                full.setVisibility(View.VISIBLE);
                basic.setVisibility(View.GONE);

                ageLayout.setVisibility(View.VISIBLE);
                age();
                checkLanguageFull();
            } else if (!this.gender[0].isEmpty() && this.age[0].isEmpty()) {
                full.setVisibility(View.VISIBLE);
                basic.setVisibility(View.GONE);
                genderLayout.setVisibility(View.VISIBLE);
                gender();
                checkLanguageFull();

            } else if (this.gender[0].isEmpty() && this.age[0].isEmpty()) {
                full.setVisibility(View.GONE);
                basic.setVisibility(View.VISIBLE);
                ageLayout.setVisibility(View.GONE);
                genderLayout.setVisibility(View.GONE);
                checkLanguageBasic();
            }

        } else if (genderCheck == 0 && ageCheck == 1) {
            full.setVisibility(View.VISIBLE);
            basic.setVisibility(View.GONE);
            ageLayout.setVisibility(View.VISIBLE);
            age();
            checkLanguageFull();
        } else if (genderCheck == 1 && ageCheck == 0) {
            full.setVisibility(View.VISIBLE);
            basic.setVisibility(View.GONE);
            genderLayout.setVisibility(View.VISIBLE);
            gender();
            checkLanguageFull();
        } else if (genderCheck == 0 && ageCheck == 0) {
            checkLanguageBasic();

            ageLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Fills up to three gender slots in order, hiding the third slot for two entries and the
     * second and third for one. The first slot is always kept, and more than three entries match
     * no branch and set nothing.
     */
    public void gender() {
        TextView g1txt = findViewById(R.id.gender1txt);
        TextView g2txt = findViewById(R.id.gender2txt);
        TextView g3txt = findViewById(R.id.gender3txt);
        RelativeLayout g2img = findViewById(R.id.gender2);
        RelativeLayout g3img = findViewById(R.id.gender3);
        if (gender.length == 3) {

            g1txt.setText(gender[0]);
            g2txt.setText(gender[1]);
            g3txt.setText(gender[2]);
        } else if (gender.length == 2) {
            g3img.setVisibility(View.GONE);

            g1txt.setText(gender[0]);
            g2txt.setText(gender[1]);
        } else if (gender.length == 1) {
            g2img.setVisibility(View.GONE);

            g3img.setVisibility(View.GONE);
            g1txt.setText(gender[0]);
        }
    }

    /**
     * Fills up to three age slots. With two entries only the third image is hidden. A single entry
     * goes into the middle text, with the first and third images and texts hidden, so it is not
     * placed in the first slot as gender() does.
     */
    public void age() {
        TextView a1txt = findViewById(R.id.age1txt);
        TextView a2txt = findViewById(R.id.age2txt);
        TextView a3txt = findViewById(R.id.age3txt);
        ImageView a1img = findViewById(R.id.age1img);
        ImageView a3img = findViewById(R.id.age3img);
        if (age.length == 3) {

            a1txt.setText(age[0]);
            a2txt.setText(age[1]);
            a3txt.setText(age[2]);

        } else if (age.length == 2) {
            a3img.setVisibility(View.GONE);

            a1txt.setText(age[0]);
            a2txt.setText(age[1]);
        } else if (age.length == 1) {
            a1img.setVisibility(View.GONE);
            a3img.setVisibility(View.GONE);

            a1txt.setVisibility(View.GONE);
            a3txt.setVisibility(View.GONE);
            a2txt.setText(age[0]);
        }
    }

    /**
     * Does not call super, so back never closes this activity by itself; it opens the screen named
     * by the last Homepage.pages entry ("home", "main" or "gamification"), treating an empty list
     * as "home" and doing nothing for any other tag. Example: ["home","main"] gives index 1,
     * starts MainActivity and leaves ["home"].
     */
    @Override
    public void onBackPressed() {
        // custom backpressed listener
        // catch previous page and move back to it

        String prev = "";
        int nextIntent = -1; // 0 Home, 1 calendar, 2 Gamification, -1 none
        int index = 0;
        if (Homepage.pages.size() == 0) {
            prev = "home";
        } else {
            index = Homepage.pages.size() - 1;
            prev = Homepage.pages.get(index);
        }


        switch (prev) {
            case "home":
                nextIntent = 0;
                break;
            case "main":
                nextIntent = 1;
                break;
            case "gamification":
                nextIntent = 2;
                break;
            default:
                nextIntent = -1;

        }

        Intent returnIntent;

        switch (nextIntent) {
            case 0:
                returnIntent = new Intent(Profile.this, Homepage.class);
                startActivity(returnIntent);
                break;
            case 1:
                returnIntent = new Intent(Profile.this, MainActivity.class);
                startActivity(returnIntent);
                break;
            case 2:
                returnIntent = new Intent(Profile.this, Gamification.class);
                startActivity(returnIntent);
                break;
        }

        // index is 0 both for an empty list and for a one-entry list, so a sole remaining entry is
        // never removed.
        if (index != 0) {
            Homepage.pages.remove(index);
        }
    }

}
