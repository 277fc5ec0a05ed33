/*
 * Lets the user pick sentiment tags for the current photo from CameraActivity.tags, and optionally
 * age and gender values, then records which sections were filled and opens AddText. onCreate reads
 * the on/off flags and the comma-separated choices that CameraActivity holds in static fields,
 * chooses one of three layouts, and sets status and tagsPerPage to match. selectedTag then fills
 * that layout's tag slots and wires their tap handlers, and refresh calls it again to page through
 * the tags. Picks live in the static lists senArray, ageArray and genderArray, and the static
 * count caps the number of sentiment picks. buttons checks those lists against the rules of the
 * current status and, when they pass, sets result and ind and starts AddText.
 */
package com.meldanor.elephant.sentiments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldanor.elephant.Base;
import com.meldanor.elephant.R;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.commonClasses.Utilities;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.photos.ImageEditor;
import com.meldanor.elephant.textSuggestions.AddText;

import java.io.File;
import java.util.ArrayList;

/**
 * savedInstanceState is only passed on to super, so screen state is held in fields: the static
 * ones carry the picks and cursors between calls, and the instance ones hold the views and choices
 * of whichever layout onCreate set.
 */
public class SentimentsActivity extends Base {
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    /**
     * These selection states are static, so they outlive a single instance of the activity.
     * onCreate resets them, as it does the picks, so each visit starts with nothing checked.
     */
    static String age1_Status = "", age2_Status = "", age3_Status = "";
    /**
     * Each status string is either "" or "Checked", and the handlers in gender() and age() compare
     * against exactly these two values to decide whether a tap checks or unchecks a choice.
     */
    static String gender1_status = "", gender2_status = "", gender3_status = "";
    /**
     * Set in onCreate from ImageEditor.imageBitmap; the image on screen is decoded separately from
     * ImageEditor.path by the sentiment_ methods.
     */
    static Bitmap mainImageBitmap;
    /**
     * position is the cursor into CameraActivity.tags that selectedTag moves forward; count starts
     * at 1 and rises by one per sentiment pick, so count - 1 is the number of picks; tagsPerPage
     * is the slot count of the layout (5, 8 or 10); status names that layout as 1, 2 or 3.
     */
    static int position, count = 1, tagsPerPage, status;
    /**
     * Picked sentiment tags, age values and gender values. onCreate replaces them with new lists,
     * after which only the tap handlers add and remove entries, and buttons checks their sizes.
     */
    public static ArrayList<String> senArray, ageArray, genderArray;
    /**
     * result is the code of which sections were filled ("S&A&G", "S&G", "S&A" or "S") and ind is
     * the ind of the selected business; buttons sets both just before starting AddText, and being
     * static they keep their values after this activity ends.
     */
    public static String result, ind;

    /**
     * The age and gender choices split from CameraActivity's strings; their lengths pick the
     * layout in onCreate and the branch taken in gender() and age().
     */
    String[] age, gender;
    /**
     * genderOption and ageOption start as copies of CameraActivity's flags and are set to 0 in
     * onCreate when their section gets no block; pageCount is how many page turns refresh makes
     * before wrapping; business_position indexes User.me.business in buttons.
     */
    int genderOption = 1, ageOption = 0, pageCount, business_position;
    /**
     * Header and button views looked up by the sentiment_ methods; HeaderText is only looked up in
     * the layout 2 branches of onCreate.
     */
    TextView sentimentHeader, ageHeader, genderHeader, SAButton, HeaderText;
    LinearLayout genderl, agel;
    String language, accessToken;
    Button reload;
    ImageView mainImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = getLanguage();
        business_position = Config.getSelectedBusiness(this);

        // Fresh lists on every creation, so picks from an earlier visit are gone. The tap handlers
        // read these static fields when tapped, so they always work on the lists made here.
        senArray = new ArrayList<>();
        ageArray = new ArrayList<>();
        genderArray = new ArrayList<>();
        age1_Status = age2_Status = age3_Status = "";
        gender1_status = gender2_status = gender3_status = "";

        // Only the values 0 and 1 are matched by the layout choice below.
        genderOption = CameraActivity.gender;
        ageOption = CameraActivity.age;

        // The output of removeBrackets is split on commas without trimming: "a,b,c" gives three
        // elements and "a" gives one, and a single element counts below as no real choice for that
        // section.
        age = Utilities.removeBrackets(CameraActivity.ageArray, true).split(",");
        gender = Utilities.removeBrackets(CameraActivity.genderArray, true).split(",");
        senArray.clear();
        // count starts at 1, not 0: the pick handlers allow a pick while count is at most their
        // cap, so caps of 3, 4 and 5 allow exactly 3, 4 and 5 picks.
        count = 1;

        mainImageBitmap = ImageEditor.imageBitmap;
        // The tag cursor starts at the first tag on every visit.
        position = 0;

        // Layout choice: both options on, each with at least two choices, gives the three-part
        // layout 1. One option with at least two choices gives layout 2, and the other option is
        // then treated as off. Everything else gives the sentiments-only layout 3.
        // setContentView has to come before sentiment_1/2/3, gender() and age(), because all of
        // them look up views in the layout just set.
        if (genderOption == 1 && ageOption == 1) {
            // Both sections have two or more values, so layout 1 shows age, gender and five
            // sentiment slots together.
            if (gender.length > 1 && age.length > 1)
            {
                setContentView(R.layout.activity_sentiments_1);
                sentiment_1();
                status = 1;
                gender();
                age();
                tagsPerPage = 5;
            } else if (gender.length <= 1 && age.length > 1)
            {
                // Gender has one value or none, so its flag is dropped here; buttons relies on
                // genderOption being below ageOption to take the age-only path.
                genderOption = 0;
                setContentView(R.layout.activity_sentiments_2);
                // This branch shows the age block of layout 2 and sets its header to the age
                // message; sentiment_2 does not touch HeaderText.
                agel = (LinearLayout) findViewById(R.id.Age_Layout_1);
                agel.setVisibility(View.VISIBLE);
                HeaderText = (TextView) findViewById(R.id.headerText);
                HeaderText.setText(R.string.age_msg);
                sentiment_2();
                status = 2;
                age();
                tagsPerPage = 8;
            } else if (gender.length > 1 && age.length <= 1)
            {
                // Age has one value or none, so its flag is dropped and buttons takes the
                // gender-only path, since genderOption is then above ageOption.
                ageOption = 0;
                setContentView(R.layout.activity_sentiments_2);
                genderl = (LinearLayout) findViewById(R.id.Gender_Layout_1);
                genderl.setVisibility(View.VISIBLE);
                HeaderText = (TextView) findViewById(R.id.headerText);
                HeaderText.setText(R.string.gender_msg);
                gender();
                sentiment_2();
                status = 2;
                tagsPerPage = 8;
            } else if (gender.length <= 1 && age.length <= 1)
            {
                // Neither section has two values, so both flags are left as they are; status 3
                // never looks at them.
                setContentView(R.layout.activity_sentiments_3);
                sentiment_3();
                status = 3;
                tagsPerPage = 10;
            }
        }
        else if (genderOption == 0 && ageOption == 1)
        {
            // Age wanted alone: with two or more age values it gets the age block of layout 2,
            // otherwise the screen falls back to the sentiments-only layout.
            if (age.length > 1) {
                setContentView(R.layout.activity_sentiments_2);
                agel = (LinearLayout) findViewById(R.id.Age_Layout_1);
                agel.setVisibility(View.VISIBLE);
                HeaderText = (TextView) findViewById(R.id.headerText);
                HeaderText.setText(R.string.age_msg);
                sentiment_2();
                status = 2;
                age();
                tagsPerPage = 8;
            } else {
                setContentView(R.layout.activity_sentiments_3);
                sentiment_3();
                status = 3;
                tagsPerPage = 10;
            }
        }
        else if (genderOption == 1 && ageOption == 0)
        {
            // Gender wanted alone, handled the same way as the age-only branch above with the
            // gender block and header.
            if (gender.length > 1) {
                setContentView(R.layout.activity_sentiments_2);
                genderl = (LinearLayout) findViewById(R.id.Gender_Layout_1);
                genderl.setVisibility(View.VISIBLE);
                HeaderText = (TextView) findViewById(R.id.headerText);
                HeaderText.setText(R.string.gender_msg);
                gender();
                sentiment_2();
                status = 2;
                tagsPerPage = 8;
            } else {
                setContentView(R.layout.activity_sentiments_3);
                sentiment_3();
                status = 3;
                tagsPerPage = 10;
            }
        }
        else if (genderOption == 0 && ageOption == 0)
        {
            // Neither section wanted: sentiments only, ten tags per page, and five picks required
            // by buttons.
            setContentView(R.layout.activity_sentiments_3);
            sentiment_3();
            status = 3;
            tagsPerPage = 10;
        }

        // The access token comes from the launching intent first and from the private
        // "elephant.auth" preferences otherwise, with "" as the default when neither holds one.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("access_token"))
            accessToken = intent.getStringExtra("access_token");
        else {
            accessToken = getSharedPreferences("elephant.auth", MODE_PRIVATE)
                    .getString("access_token", "");
        }

        // finish() does not return from onCreate, so selectedTag and the page count below still
        // run before the activity closes.
        if (accessToken == null || accessToken.length() <= 0)
            finish();

        // Fills the first page starting at position 0; it must follow the layout choice because it
        // branches on status and looks up that layout's slot views.
        selectedTag();
        // Integer division: 23 tags give 4 at 5 per page and 2 at 8 or 10 per page; fewer tags
        // than slots give 0.
        pageCount = CameraActivity.tags.length / tagsPerPage;
    }

    // Shows the next page of tags, wrapping back to the first page after the last one
    public void refresh(View view) {
        // Example with 23 tags at 5 per page and no picks: onCreate shows tags 0 to 4 with
        // pageCount 4; the first three taps bring it to 3, 2 and 1 and show tags 5 to 9, 10 to 14
        // and 15 to 19; the fourth tap reaches 0 and wraps to tags 0 to 4. When pageCount starts
        // at 0, every tap wraps and redraws the first page.
        pageCount--;
        if (pageCount > 0)
            selectedTag();
        else {
            // Back to the first tag; selectedTag's scan skips tags already in senArray, so a
            // picked tag is not placed in a second slot.
            position = 0;
            pageCount = CameraActivity.tags.length / tagsPerPage;
            selectedTag();
        }
    }

    /**
     * Fills each slot not shown as picked with the next unpicked tag at or after position, then
     * sets tap handlers on every slot of the current layout. The three branches differ in slot
     * count (5, 8, 10), in the pick cap their handlers enforce (3, 4, 5), and in layout 2 clearing
     * every slot's picked look first. Each call replaces the handlers set by the previous call,
     * and a handler reads its slot's text when tapped, so it always acts on the tag shown at that
     * moment.
     */
    void selectedTag() {
        if (status == 1) {
            // Each slot is a pair of views: tagN is shown while unpicked and tagN_clicked while
            // picked, and that pair's visibility is the only record of which slot is picked. They
            // are final locals so the anonymous handlers below can use them.
            final ImageView tag1 = (ImageView) findViewById(R.id.tag1);
            final ImageView tag1_clicked = (ImageView) findViewById(R.id.tag1_clicked);
            final ImageView tag2 = (ImageView) findViewById(R.id.tag2);
            final ImageView tag2_clicked = (ImageView) findViewById(R.id.tag2_clicked);
            final ImageView tag3 = (ImageView) findViewById(R.id.tag3);
            final ImageView tag3_clicked = (ImageView) findViewById(R.id.tag3_clicked);
            final ImageView tag4 = (ImageView) findViewById(R.id.tag4);
            final ImageView tag4_clicked = (ImageView) findViewById(R.id.tag4_clicked);
            final ImageView tag5 = (ImageView) findViewById(R.id.tag5);
            final ImageView tag5_clicked = (ImageView) findViewById(R.id.tag5_clicked);
            final TextView text1 = (TextView) findViewById(R.id.text1);
            final TextView text2 = (TextView) findViewById(R.id.text2);
            final TextView text3 = (TextView) findViewById(R.id.text3);
            final TextView text4 = (TextView) findViewById(R.id.text4);
            final TextView text5 = (TextView) findViewById(R.id.text5);

            // Only unselected tags get a new text; already chosen tags are skipped
            if (tag1_clicked.getVisibility() != View.VISIBLE) {
                tag1.setVisibility(View.VISIBLE);
                tag1_clicked.setVisibility(View.GONE);
                // The cursor steps past every tag already in senArray, whatever the order of the
                // picks, and the slot shows the tag it reaches. Past the last tag the slot is left
                // empty and hidden.
                if (senArray.size() >= 1) {
                    // Example: tags [a, b, c, d], position 0, senArray [b, a]: a matches at i = 1,
                    // so position becomes 1 and the scan restarts; b matches at i = 0, so position
                    // becomes 2 and it restarts; c matches nothing, the loop ends with position 2,
                    // and the slot shows c.
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        // Setting i to -1 makes the loop's i++ restart the scan at 0, because the
                        // tag now at position may equal an entry the scan has already passed.
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                // In the empty case both views of the pair end up GONE, so the blank slot cannot
                // be tapped and no empty string can reach senArray.
                if (position < CameraActivity.tags.length)
                    text1.setText(CameraActivity.tags[position]);
                else {
                    text1.setText("");
                    tag1.setVisibility(View.GONE);
                }

                // The cursor moves past the tag just placed, so the next slot starts one further
                // on; in the empty case it also runs past the end, which keeps every later slot
                // empty as well.
                position++;
                // Black text marks an unpicked slot; the pick handler turns it white and the
                // unpick handler back to black.
                text1.setTextColor(Color.BLACK);
            }
            // Slot 2 continues from where slot 1 left position; if slot 1 was picked and skipped,
            // slot 2 takes the tag slot 1 would have had.
            if (tag2_clicked.getVisibility() != View.VISIBLE) {
                tag2.setVisibility(View.VISIBLE);
                tag2_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text2.setText(CameraActivity.tags[position]);
                else {
                    text2.setText("");
                    tag2.setVisibility(View.GONE);
                }

                position++;
                text2.setTextColor(Color.BLACK);
            }
            // A picked slot keeps its tag across refreshes here, because its whole block is
            // skipped and position does not move for it.
            if (tag3_clicked.getVisibility() != View.VISIBLE) {
                tag3.setVisibility(View.VISIBLE);
                tag3_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text3.setText(CameraActivity.tags[position]);
                else {
                    text3.setText("");
                    tag3.setVisibility(View.GONE);
                }

                position++;
                text3.setTextColor(Color.BLACK);
            }
            if (tag4_clicked.getVisibility() != View.VISIBLE) {
                tag4.setVisibility(View.VISIBLE);
                tag4_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text4.setText(CameraActivity.tags[position]);
                else {
                    text4.setText("");
                    tag4.setVisibility(View.GONE);
                }

                position++;
                text4.setTextColor(Color.BLACK);
            }
            // After slot 5, position sits just past the last tag placed plus any picked tags the
            // scans stepped over, ready for the next refresh.
            if (tag5_clicked.getVisibility() != View.VISIBLE) {
                tag5.setVisibility(View.VISIBLE);
                tag5_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text5.setText(CameraActivity.tags[position]);
                else {
                    text5.setText("");
                    tag5.setVisibility(View.GONE);
                }

                position++;
                text5.setTextColor(Color.BLACK);
            }


            // Pick handler: it acts only while count is at most 3, so with count starting at 1 the
            // user holds at most three sentiment picks in layout 1, exactly the minimum buttons
            // asks for in status 1. A tap at the cap does nothing and gives no message.
            tag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 3) {
                        tag1.setVisibility(View.GONE);
                        tag1_clicked.setVisibility(View.VISIBLE);
                        count++;
                        // White text over the picked background marks the slot as picked.
                        text1.setTextColor(Color.WHITE);
                        // The slot's current text is stored; the unpicked view is hidden just
                        // above, so the same slot cannot be added again until it is unpicked.
                        senArray.add(text1.getText().toString());
                    }
                }
            });
            // Unpick handler: it has no cap check, and it can only be tapped while the picked view
            // is showing.
            tag1_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1_clicked.setVisibility(View.GONE);
                    // count goes back down, so another tag can be picked in its place.
                    count--;
                    text1.setTextColor(Color.BLACK);
                    // ArrayList.remove(Object) takes out the first equal string only, which
                    // matches the single add made when this slot was picked.
                    senArray.remove(text1.getText().toString());
                }
            });

            // Slots 2 to 5 get the same pair of handlers as slot 1, each bound to its own views
            // and text.
            tag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 3) {
                        tag2.setVisibility(View.GONE);
                        tag2_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text2.setTextColor(Color.WHITE);
                        senArray.add(text2.getText().toString());
                    }
                }
            });
            tag2_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2_clicked.setVisibility(View.GONE);
                    count--;
                    text2.setTextColor(Color.BLACK);
                    senArray.remove(text2.getText().toString());
                }
            });

            tag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 3) {
                        tag3.setVisibility(View.GONE);
                        tag3_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text3.setTextColor(Color.WHITE);
                        senArray.add(text3.getText().toString());
                    }
                }
            });
            tag3_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3_clicked.setVisibility(View.GONE);
                    count--;
                    text3.setTextColor(Color.BLACK);
                    senArray.remove(text3.getText().toString());
                }
            });

            tag4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 3) {
                        tag4.setVisibility(View.GONE);
                        tag4_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text4.setTextColor(Color.WHITE);
                        senArray.add(text4.getText().toString());
                    }
                }
            });
            tag4_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag4.setVisibility(View.VISIBLE);
                    tag4_clicked.setVisibility(View.GONE);
                    count--;
                    text4.setTextColor(Color.BLACK);
                    senArray.remove(text4.getText().toString());
                }
            });

            // The cap reads the shared static count, so picks on every slot, including ones kept
            // on screen from earlier pages, count toward the same three.
            tag5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 3) {
                        tag5.setVisibility(View.GONE);
                        tag5_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text5.setTextColor(Color.WHITE);
                        senArray.add(text5.getText().toString());
                    }
                }
            });
            tag5_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag5.setVisibility(View.VISIBLE);
                    tag5_clicked.setVisibility(View.GONE);
                    count--;
                    text5.setTextColor(Color.BLACK);
                    senArray.remove(text5.getText().toString());
                }
            });
        } else if (status == 2) {
            // Layout 2: eight slots and a pick cap of four, used when only one of age or gender
            // has a block.
            final ImageView tag1 = (ImageView) findViewById(R.id.tag1);
            final ImageView tag1_clicked = (ImageView) findViewById(R.id.tag1_clicked);
            final ImageView tag2 = (ImageView) findViewById(R.id.tag2);
            final ImageView tag2_clicked = (ImageView) findViewById(R.id.tag2_clicked);
            final ImageView tag3 = (ImageView) findViewById(R.id.tag3);
            final ImageView tag3_clicked = (ImageView) findViewById(R.id.tag3_clicked);
            final ImageView tag4 = (ImageView) findViewById(R.id.tag4);
            final ImageView tag4_clicked = (ImageView) findViewById(R.id.tag4_clicked);
            final ImageView tag5 = (ImageView) findViewById(R.id.tag5);
            final ImageView tag5_clicked = (ImageView) findViewById(R.id.tag5_clicked);
            final ImageView tag6 = (ImageView) findViewById(R.id.tag6);
            final ImageView tag6_clicked = (ImageView) findViewById(R.id.tag6_clicked);
            final ImageView tag7 = (ImageView) findViewById(R.id.tag7);
            final ImageView tag7_clicked = (ImageView) findViewById(R.id.tag7_clicked);
            final ImageView tag8 = (ImageView) findViewById(R.id.tag8);
            final ImageView tag8_clicked = (ImageView) findViewById(R.id.tag8_clicked);

            // Every slot is first reset to its unpicked look, so each visibility check below
            // passes and all eight slots get a new tag on every call. Earlier picks stay in
            // senArray and count, and the scan keeps those tags off the new page.
            tag1.setVisibility(View.VISIBLE);
            tag1_clicked.setVisibility(View.GONE);
            tag2.setVisibility(View.VISIBLE);
            tag2_clicked.setVisibility(View.GONE);
            tag3.setVisibility(View.VISIBLE);
            tag3_clicked.setVisibility(View.GONE);
            tag4.setVisibility(View.VISIBLE);
            tag4_clicked.setVisibility(View.GONE);
            tag5.setVisibility(View.VISIBLE);
            tag5_clicked.setVisibility(View.GONE);
            tag6.setVisibility(View.VISIBLE);
            tag6_clicked.setVisibility(View.GONE);
            tag7.setVisibility(View.VISIBLE);
            tag7_clicked.setVisibility(View.GONE);
            tag8.setVisibility(View.VISIBLE);
            tag8_clicked.setVisibility(View.GONE);

            final TextView text1 = (TextView) findViewById(R.id.text1);
            final TextView text2 = (TextView) findViewById(R.id.text2);
            final TextView text3 = (TextView) findViewById(R.id.text3);
            final TextView text4 = (TextView) findViewById(R.id.text4);
            final TextView text5 = (TextView) findViewById(R.id.text5);
            final TextView text6 = (TextView) findViewById(R.id.text6);
            final TextView text7 = (TextView) findViewById(R.id.text7);
            final TextView text8 = (TextView) findViewById(R.id.text8);
            if (tag1_clicked.getVisibility() != View.VISIBLE) {
                tag1.setVisibility(View.VISIBLE);
                tag1_clicked.setVisibility(View.GONE);
                // With senArray empty the scan is skipped and the slot simply takes
                // tags[position].
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text1.setText(CameraActivity.tags[position]);
                else {
                    text1.setText("");
                    tag1.setVisibility(View.GONE);
                }

                // One step per slot, so with no picks a full page moves position forward by eight.
                position++;
                text1.setTextColor(Color.BLACK);
            }
            if (tag2_clicked.getVisibility() != View.VISIBLE) {
                tag2.setVisibility(View.VISIBLE);
                tag2_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text2.setText(CameraActivity.tags[position]);
                else {
                    text2.setText("");
                    tag2.setVisibility(View.GONE);
                }

                position++;
                text2.setTextColor(Color.BLACK);
            }
            if (tag3_clicked.getVisibility() != View.VISIBLE) {
                tag3.setVisibility(View.VISIBLE);
                tag3_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text3.setText(CameraActivity.tags[position]);
                else {
                    text3.setText("");
                    tag3.setVisibility(View.GONE);
                }

                position++;
                text3.setTextColor(Color.BLACK);
            }
            if (tag4_clicked.getVisibility() != View.VISIBLE) {
                tag4.setVisibility(View.VISIBLE);
                tag4_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text4.setText(CameraActivity.tags[position]);
                else {
                    text4.setText("");
                    tag4.setVisibility(View.GONE);
                }

                position++;
                text4.setTextColor(Color.BLACK);
            }
            if (tag5_clicked.getVisibility() != View.VISIBLE) {
                tag5.setVisibility(View.VISIBLE);
                tag5_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text5.setText(CameraActivity.tags[position]);
                else {
                    text5.setText("");
                    tag5.setVisibility(View.GONE);
                }

                position++;
                text5.setTextColor(Color.BLACK);
            }
            if (tag6_clicked.getVisibility() != View.VISIBLE) {
                tag6.setVisibility(View.VISIBLE);
                tag6_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text6.setText(CameraActivity.tags[position]);
                else {
                    text6.setText("");
                    tag6.setVisibility(View.GONE);
                }

                position++;
                text6.setTextColor(Color.BLACK);
            }
            if (tag7_clicked.getVisibility() != View.VISIBLE) {
                tag7.setVisibility(View.VISIBLE);
                tag7_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text7.setText(CameraActivity.tags[position]);
                else {
                    text7.setText("");
                    tag7.setVisibility(View.GONE);
                }

                position++;
                text7.setTextColor(Color.BLACK);
            }
            if (tag8_clicked.getVisibility() != View.VISIBLE) {
                tag8.setVisibility(View.VISIBLE);
                tag8_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text8.setText(CameraActivity.tags[position]);
                else {
                    text8.setText("");
                    tag8.setVisibility(View.GONE);
                }

                position++;
                // After slot 8, position has moved eight tags plus any picked tags the scans
                // skipped, unless it ran past the end.
                text8.setTextColor(Color.BLACK);
            }

            // Layout 2 cap: count at most 4 lets count rise from 1 to 5, which is four picks, the
            // number buttons requires for status 2.
            tag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag1.setVisibility(View.GONE);
                        tag1_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text1.setTextColor(Color.WHITE);
                        senArray.add(text1.getText().toString());
                    }
                }
            });
            // Unpicking lowers count by one and drops this slot's current text from senArray.
            tag1_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1_clicked.setVisibility(View.GONE);
                    count--;
                    text1.setTextColor(Color.BLACK);
                    senArray.remove(text1.getText().toString());
                }
            });

            tag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag2.setVisibility(View.GONE);
                        tag2_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text2.setTextColor(Color.WHITE);
                        senArray.add(text2.getText().toString());
                    }
                }
            });
            tag2_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2_clicked.setVisibility(View.GONE);
                    count--;
                    text2.setTextColor(Color.BLACK);
                    senArray.remove(text2.getText().toString());
                }
            });

            tag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag3.setVisibility(View.GONE);
                        tag3_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text3.setTextColor(Color.WHITE);
                        senArray.add(text3.getText().toString());
                    }
                }
            });
            tag3_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3_clicked.setVisibility(View.GONE);
                    count--;
                    text3.setTextColor(Color.BLACK);
                    senArray.remove(text3.getText().toString());
                }
            });

            tag4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag4.setVisibility(View.GONE);
                        tag4_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text4.setTextColor(Color.WHITE);
                        senArray.add(text4.getText().toString());
                    }
                }
            });
            tag4_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag4.setVisibility(View.VISIBLE);
                    tag4_clicked.setVisibility(View.GONE);
                    count--;
                    text4.setTextColor(Color.BLACK);
                    senArray.remove(text4.getText().toString());
                }
            });

            tag5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag5.setVisibility(View.GONE);
                        tag5_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text5.setTextColor(Color.WHITE);
                        senArray.add(text5.getText().toString());
                    }
                }
            });
            tag5_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag5.setVisibility(View.VISIBLE);
                    tag5_clicked.setVisibility(View.GONE);
                    count--;
                    text5.setTextColor(Color.BLACK);
                    senArray.remove(text5.getText().toString());
                }
            });

            tag6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag6.setVisibility(View.GONE);
                        tag6_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text6.setTextColor(Color.WHITE);
                        senArray.add(text6.getText().toString());
                    }
                }
            });
            tag6_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag6.setVisibility(View.VISIBLE);
                    tag6_clicked.setVisibility(View.GONE);
                    count--;
                    text6.setTextColor(Color.BLACK);
                    senArray.remove(text6.getText().toString());
                }
            });

            tag7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag7.setVisibility(View.GONE);
                        tag7_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text7.setTextColor(Color.WHITE);
                        senArray.add(text7.getText().toString());
                    }
                }
            });
            tag7_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag7.setVisibility(View.VISIBLE);
                    tag7_clicked.setVisibility(View.GONE);
                    count--;
                    text7.setTextColor(Color.BLACK);
                    senArray.remove(text7.getText().toString());
                }
            });

            // Slot 8 is the last slot of layout 2 and gets the same handler pair as the others.
            tag8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 4) {
                        tag8.setVisibility(View.GONE);
                        tag8_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text8.setTextColor(Color.WHITE);
                        senArray.add(text8.getText().toString());
                    }
                }
            });
            tag8_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag8.setVisibility(View.VISIBLE);
                    tag8_clicked.setVisibility(View.GONE);
                    count--;
                    text8.setTextColor(Color.BLACK);
                    senArray.remove(text8.getText().toString());
                }
            });

        }
        else if (status == 3) {
            // Layout 3: ten slots and a pick cap of five, used when no age or gender block is
            // shown.
            final ImageView tag1 = (ImageView) findViewById(R.id.tag1);
            final ImageView tag1_clicked = (ImageView) findViewById(R.id.tag1_clicked);
            final ImageView tag2 = (ImageView) findViewById(R.id.tag2);
            final ImageView tag2_clicked = (ImageView) findViewById(R.id.tag2_clicked);
            final ImageView tag3 = (ImageView) findViewById(R.id.tag3);
            final ImageView tag3_clicked = (ImageView) findViewById(R.id.tag3_clicked);
            final ImageView tag4 = (ImageView) findViewById(R.id.tag4);
            final ImageView tag4_clicked = (ImageView) findViewById(R.id.tag4_clicked);
            final ImageView tag5 = (ImageView) findViewById(R.id.tag5);
            final ImageView tag5_clicked = (ImageView) findViewById(R.id.tag5_clicked);
            final ImageView tag6 = (ImageView) findViewById(R.id.tag6);
            final ImageView tag6_clicked = (ImageView) findViewById(R.id.tag6_clicked);
            final ImageView tag7 = (ImageView) findViewById(R.id.tag7);
            final ImageView tag7_clicked = (ImageView) findViewById(R.id.tag7_clicked);
            final ImageView tag8 = (ImageView) findViewById(R.id.tag8);
            final ImageView tag8_clicked = (ImageView) findViewById(R.id.tag8_clicked);
            final ImageView tag9 = (ImageView) findViewById(R.id.tag9);
            final ImageView tag9_clicked = (ImageView) findViewById(R.id.tag9_clicked);
            final ImageView tag10 = (ImageView) findViewById(R.id.tag10);
            final ImageView tag10_clicked = (ImageView) findViewById(R.id.tag10_clicked);


            final TextView text1 = (TextView) findViewById(R.id.text1);
            final TextView text2 = (TextView) findViewById(R.id.text2);
            final TextView text3 = (TextView) findViewById(R.id.text3);
            final TextView text4 = (TextView) findViewById(R.id.text4);
            final TextView text5 = (TextView) findViewById(R.id.text5);
            final TextView text6 = (TextView) findViewById(R.id.text6);
            final TextView text7 = (TextView) findViewById(R.id.text7);
            final TextView text8 = (TextView) findViewById(R.id.text8);
            final TextView text9 = (TextView) findViewById(R.id.text9);
            final TextView text10 = (TextView) findViewById(R.id.text10);

            // Unlike layout 2, slots already showing as picked keep their tag here, so a refresh
            // in layout 3 replaces only the unpicked slots.
            if (tag1_clicked.getVisibility() != View.VISIBLE) {
                tag1.setVisibility(View.VISIBLE);
                tag1_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text1.setText(CameraActivity.tags[position]);
                else {
                    text1.setText("");
                    tag1.setVisibility(View.GONE);
                }

                position++;
                text1.setTextColor(Color.BLACK);
            }
            if (tag2_clicked.getVisibility() != View.VISIBLE) {
                tag2.setVisibility(View.VISIBLE);
                tag2_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text2.setText(CameraActivity.tags[position]);
                else {
                    text2.setText("");
                    tag2.setVisibility(View.GONE);
                }

                position++;
                text2.setTextColor(Color.BLACK);
            }
            if (tag3_clicked.getVisibility() != View.VISIBLE) {
                tag3.setVisibility(View.VISIBLE);
                tag3_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text3.setText(CameraActivity.tags[position]);
                else {
                    text3.setText("");
                    tag3.setVisibility(View.GONE);
                }

                position++;
                text3.setTextColor(Color.BLACK);
            }
            if (tag4_clicked.getVisibility() != View.VISIBLE) {
                tag4.setVisibility(View.VISIBLE);
                tag4_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text4.setText(CameraActivity.tags[position]);
                else {
                    text4.setText("");
                    tag4.setVisibility(View.GONE);
                }

                position++;
                text4.setTextColor(Color.BLACK);
            }
            if (tag5_clicked.getVisibility() != View.VISIBLE) {
                tag5.setVisibility(View.VISIBLE);
                tag5_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text5.setText(CameraActivity.tags[position]);
                else {
                    text5.setText("");
                    tag5.setVisibility(View.GONE);
                }

                position++;
                text5.setTextColor(Color.BLACK);
            }
            if (tag6_clicked.getVisibility() != View.VISIBLE) {
                tag6.setVisibility(View.VISIBLE);
                tag6_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text6.setText(CameraActivity.tags[position]);
                else {
                    text6.setText("");
                    tag6.setVisibility(View.GONE);
                }

                position++;
                text6.setTextColor(Color.BLACK);
            }
            if (tag7_clicked.getVisibility() != View.VISIBLE) {
                tag7.setVisibility(View.VISIBLE);
                tag7_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text7.setText(CameraActivity.tags[position]);
                else {
                    text7.setText("");
                    tag7.setVisibility(View.GONE);
                }

                position++;
                text7.setTextColor(Color.BLACK);
            }
            if (tag8_clicked.getVisibility() != View.VISIBLE) {
                tag8.setVisibility(View.VISIBLE);
                tag8_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text8.setText(CameraActivity.tags[position]);
                else {
                    text8.setText("");
                    tag8.setVisibility(View.GONE);
                }

                position++;
                text8.setTextColor(Color.BLACK);
            }
            if (tag9_clicked.getVisibility() != View.VISIBLE) {
                tag9.setVisibility(View.VISIBLE);
                tag9_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text9.setText(CameraActivity.tags[position]);
                else {
                    text9.setText("");
                    tag9.setVisibility(View.GONE);
                }

                position++;
                text9.setTextColor(Color.BLACK);
            }
            // Last of ten slots; when fewer unpicked tags remain after position than there are
            // open slots, the trailing slots end up hidden.
            if (tag10_clicked.getVisibility() != View.VISIBLE) {
                tag10.setVisibility(View.VISIBLE);
                tag10_clicked.setVisibility(View.GONE);
                if (senArray.size() >= 1) {
                    for (int i = 0; i < senArray.size() && position < CameraActivity.tags.length; i++) {
                        if (CameraActivity.tags[position].equals(senArray.get(i))) {
                            position++;
                            i = -1;
                        }
                    }
                }
                if (position < CameraActivity.tags.length)
                    text10.setText(CameraActivity.tags[position]);
                else {
                    text10.setText("");
                    tag10.setVisibility(View.GONE);
                }

                position++;
                text10.setTextColor(Color.BLACK);
            }

            // count at most 5 allows five picks, matching the five that buttons demands for status
            // 3.
            tag1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag1.setVisibility(View.GONE);
                        tag1_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text1.setTextColor(Color.WHITE);
                        senArray.add(text1.getText().toString());
                    }
                }
            });
            // Unpicking frees one of the five places for a tag on any slot.
            tag1_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1_clicked.setVisibility(View.GONE);
                    count--;
                    text1.setTextColor(Color.BLACK);
                    senArray.remove(text1.getText().toString());
                }
            });

            tag2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag2.setVisibility(View.GONE);
                        tag2_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text2.setTextColor(Color.WHITE);
                        senArray.add(text2.getText().toString());
                    }
                }
            });
            tag2_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag2.setVisibility(View.VISIBLE);
                    tag2_clicked.setVisibility(View.GONE);
                    count--;
                    text2.setTextColor(Color.BLACK);
                    senArray.remove(text2.getText().toString());
                }
            });

            tag3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag3.setVisibility(View.GONE);
                        tag3_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text3.setTextColor(Color.WHITE);
                        senArray.add(text3.getText().toString());
                    }
                }
            });
            tag3_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag3.setVisibility(View.VISIBLE);
                    tag3_clicked.setVisibility(View.GONE);
                    count--;
                    text3.setTextColor(Color.BLACK);
                    senArray.remove(text3.getText().toString());
                }
            });

            tag4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag4.setVisibility(View.GONE);
                        tag4_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text4.setTextColor(Color.WHITE);
                        senArray.add(text4.getText().toString());
                    }
                }
            });
            tag4_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag4.setVisibility(View.VISIBLE);
                    tag4_clicked.setVisibility(View.GONE);
                    count--;
                    text4.setTextColor(Color.BLACK);
                    senArray.remove(text4.getText().toString());
                }
            });

            tag5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag5.setVisibility(View.GONE);
                        tag5_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text5.setTextColor(Color.WHITE);
                        senArray.add(text5.getText().toString());
                    }
                }
            });
            tag5_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag5.setVisibility(View.VISIBLE);
                    tag5_clicked.setVisibility(View.GONE);
                    count--;
                    text5.setTextColor(Color.BLACK);
                    senArray.remove(text5.getText().toString());
                }
            });

            tag6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag6.setVisibility(View.GONE);
                        tag6_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text6.setTextColor(Color.WHITE);
                        senArray.add(text6.getText().toString());
                    }
                }
            });
            tag6_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag6.setVisibility(View.VISIBLE);
                    tag6_clicked.setVisibility(View.GONE);
                    count--;
                    text6.setTextColor(Color.BLACK);
                    senArray.remove(text6.getText().toString());
                }
            });

            tag7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag7.setVisibility(View.GONE);
                        tag7_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text7.setTextColor(Color.WHITE);
                        senArray.add(text7.getText().toString());
                    }
                }
            });
            tag7_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag7.setVisibility(View.VISIBLE);
                    tag7_clicked.setVisibility(View.GONE);
                    count--;
                    text7.setTextColor(Color.BLACK);
                    senArray.remove(text7.getText().toString());
                }
            });

            tag8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag8.setVisibility(View.GONE);
                        tag8_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text8.setTextColor(Color.WHITE);
                        senArray.add(text8.getText().toString());
                    }
                }
            });
            tag8_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag8.setVisibility(View.VISIBLE);
                    tag8_clicked.setVisibility(View.GONE);
                    count--;
                    text8.setTextColor(Color.BLACK);
                    senArray.remove(text8.getText().toString());
                }
            });

            tag9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag9.setVisibility(View.GONE);
                        tag9_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text9.setTextColor(Color.WHITE);
                        senArray.add(text9.getText().toString());
                    }
                }
            });
            tag9_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag9.setVisibility(View.VISIBLE);
                    tag9_clicked.setVisibility(View.GONE);
                    count--;
                    text9.setTextColor(Color.BLACK);
                    senArray.remove(text9.getText().toString());
                }
            });

            tag10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count <= 5) {
                        tag10.setVisibility(View.GONE);
                        tag10_clicked.setVisibility(View.VISIBLE);
                        count++;
                        text10.setTextColor(Color.WHITE);
                        senArray.add(text10.getText().toString());
                    }
                }
            });
            tag10_clicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tag10.setVisibility(View.VISIBLE);
                    tag10_clicked.setVisibility(View.GONE);
                    count--;
                    text10.setTextColor(Color.BLACK);
                    senArray.remove(text10.getText().toString());
                }
            });

        }
    }

    /**
     * Sets up the parts of layout 1 shared by all sections: dims the photo, loads it from
     * ImageEditor.path, and sets the sentiment, age and gender headers and both button labels. It
     * must run after setContentView with activity_sentiments_1, since each view it finds belongs
     * to that layout.
     */
    public void sentiment_1() {
        mainImage = (ImageView) findViewById(R.id.MainImage);
        // MULTIPLY with 0x99FFFFFF scales both alpha and colour by 0x99/0xFF, about 60 percent, so
        // the photo is drawn at that opacity with its colours unchanged.
        mainImage.setColorFilter(0x99FFFFFF, PorterDuff.Mode.MULTIPLY);
        File imgFile = new File(ImageEditor.path);

        // If the file is missing, the view keeps whatever image the layout gives it;
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the view
        // with no image.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mainImage.setImageBitmap(myBitmap);
        }

        sentimentHeader = (TextView) findViewById(R.id.sentimentHeader);
        ageHeader = (TextView) findViewById(R.id.ageHeader);
        genderHeader = (TextView) findViewById(R.id.genderHeader);
        SAButton = (TextView) findViewById(R.id.SAbutton);
        reload = (Button) findViewById(R.id.reloadbtn);

        sentimentHeader.setText(R.string.Sentiments_1);
        ageHeader.setText(R.string.age_msg);
        genderHeader.setText(R.string.gender_msg);
        SAButton.setText(R.string.SA);
        reload.setText(R.string.load);

    }

    /**
     * Same photo setup as sentiment_1 for layout 2, but only the sentiment header and the two
     * button labels are set; the header of the age or gender block is HeaderText, set in onCreate.
     */
    public void sentiment_2() {
        mainImage = (ImageView) findViewById(R.id.MainImage);
        mainImage.setColorFilter(0x99FFFFFF, PorterDuff.Mode.MULTIPLY);
        File imgFile = new File(ImageEditor.path);
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mainImage.setImageBitmap(myBitmap);
        }
        sentimentHeader = (TextView) findViewById(R.id.sentimentHeader);
        SAButton = (TextView) findViewById(R.id.SAbutton);
        reload = (Button) findViewById(R.id.reloadbtn);

        // Sentiments_2 is also the message buttons shows when fewer than four tags are picked.
        sentimentHeader.setText(R.string.Sentiments_2);
        SAButton.setText(R.string.SA);
        reload.setText(R.string.load);

    }

    /**
     * Layout 3 version: the same photo setup with the sentiments-only header Sentiments_3, which
     * buttons also shows when fewer than five tags are picked.
     */
    public void sentiment_3() {
        mainImage = (ImageView) findViewById(R.id.MainImage);

        mainImage.setColorFilter(0x99FFFFFF, PorterDuff.Mode.MULTIPLY);
        File imgFile = new File(ImageEditor.path);

        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            mainImage.setImageBitmap(myBitmap);
        }

        sentimentHeader = (TextView) findViewById(R.id.sentimentHeader);
        SAButton = (TextView) findViewById(R.id.SAbutton);
        reload = (Button) findViewById(R.id.reloadbtn);

        sentimentHeader.setText(R.string.Sentiments_3);
        SAButton.setText(R.string.SA);
        reload.setText(R.string.load);
    }

    /**
     * Shows three gender circles when there are more than two values, using only the first three,
     * and two circles otherwise. onCreate calls it only with at least two values, so the
     * two-circle branch always has gender[0] and gender[1]. Each handler changes a circle's image,
     * text colour, status string and genderArray entry together.
     */
    public void gender() {
        LinearLayout Layout1 = (LinearLayout) findViewById(R.id.Gender_Layout_1);
        LinearLayout Layout2 = (LinearLayout) findViewById(R.id.Gender_Layout_2);

        if (gender.length > 2) {
            Layout1.setVisibility(View.VISIBLE);
            Layout2.setVisibility(View.GONE);

            final ImageView gender1 = (ImageView) findViewById(R.id.Layout1_gender1);
            final ImageView gender2 = (ImageView) findViewById(R.id.Layout1_gender2);
            final ImageView gender3 = (ImageView) findViewById(R.id.Layout1_gender3);

            final TextView text1 = (TextView) findViewById(R.id.Layout1_Gender1_Text);
            final TextView text2 = (TextView) findViewById(R.id.Layout1_Gender2_Text);
            final TextView text3 = (TextView) findViewById(R.id.Layout1_Gender3_Text);

            // The texts are the split values as they stand, so genderArray later holds these exact
            // strings, spaces included.
            text1.setText(gender[0]);
            text2.setText(gender[1]);
            text3.setText(gender[2]);

            text1.setTextColor(Color.BLACK);
            text2.setTextColor(Color.BLACK);
            text3.setTextColor(Color.BLACK);

            // In the three-circle layout these handlers change the circle images, the text
            // colours and the gender status strings, and keep genderArray to the checked circles.
            gender1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With circle 1 unchecked: if circle 2 is checked, the tap unchecks 2 and
                    // checks 3, leaving 1 unchecked; if only 3 is checked, it checks 1 and
                    // unchecks 3; with neither, it checks 1. Example: only 2 checked, tap 1, ends
                    // with only 3 checked and genderArray holding text3.
                    if (gender1_status.equals("")) {
                        if (gender2_status.equals("Checked")) {
                            gender2.setBackgroundResource(R.drawable.circle);
                            text2.setTextColor(Color.BLACK);
                            gender2_status = "";
                            genderArray.remove(text2.getText().toString());
                            gender3.setBackgroundResource(R.drawable.circle_clicked);
                            text3.setTextColor(Color.WHITE);
                            gender3_status = "Checked";
                            genderArray.add(text3.getText().toString());
                        } else if (gender3_status.equals("Checked")) {
                            gender1.setBackgroundResource(R.drawable.circle_clicked);
                            text1.setTextColor(Color.WHITE);
                            gender1_status = "Checked";
                            genderArray.add(text1.getText().toString());
                            gender3.setBackgroundResource(R.drawable.circle);
                            text3.setTextColor(Color.BLACK);
                            gender3_status = "";
                            genderArray.remove(text3.getText().toString());
                        } else {
                            gender1.setBackgroundResource(R.drawable.circle_clicked);
                            text1.setTextColor(Color.WHITE);
                            gender1_status = "Checked";
                            genderArray.add(text1.getText().toString());
                        }

                    } else {
                        // Tapping a checked circle 1 only unchecks it and removes its text.
                        gender1.setBackgroundResource(R.drawable.circle);
                        text1.setTextColor(Color.BLACK);
                        gender1_status = "";
                        genderArray.remove(text1.getText().toString());
                    }
                }
            });

            gender2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same pattern as circle 1 with the roles of 1 and 2 swapped: a checked 1
                    // gives way to a checked 3, and a checked 3 gives way to 2.
                    if (gender2_status.equals("")) {
                        if (gender1_status.equals("Checked")) {
                            gender1.setBackgroundResource(R.drawable.circle);
                            text1.setTextColor(Color.BLACK);
                            gender1_status = "";
                            genderArray.remove(text1.getText().toString());
                            gender3.setBackgroundResource(R.drawable.circle_clicked);
                            text3.setTextColor(Color.WHITE);
                            gender3_status = "Checked";
                            genderArray.add(text3.getText().toString());
                        } else if (gender3_status.equals("Checked")) {
                            gender2.setBackgroundResource(R.drawable.circle_clicked);
                            text2.setTextColor(Color.WHITE);
                            gender2_status = "Checked";
                            genderArray.add(text2.getText().toString());
                            gender3.setBackgroundResource(R.drawable.circle);
                            text3.setTextColor(Color.BLACK);
                            gender3_status = "";
                            genderArray.remove(text3.getText().toString());
                        } else {
                            gender2.setBackgroundResource(R.drawable.circle_clicked);
                            text2.setTextColor(Color.WHITE);
                            gender2_status = "Checked";
                            genderArray.add(text2.getText().toString());
                        }

                    } else {
                        gender2.setBackgroundResource(R.drawable.circle);
                        text2.setTextColor(Color.BLACK);
                        gender2_status = "";
                        genderArray.remove(text2.getText().toString());
                    }
                }
            });

            gender3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Circle 3 toggles on its own and does not touch the other two.
                    if (gender3_status.equals("")) {
                        gender3.setBackgroundResource(R.drawable.circle_clicked);
                        text3.setTextColor(Color.WHITE);
                        gender3_status = "Checked";
                        genderArray.add(text3.getText().toString());

                    } else {
                        gender3.setBackgroundResource(R.drawable.circle);
                        text3.setTextColor(Color.BLACK);
                        gender3_status = "";
                        genderArray.remove(text3.getText().toString());
                    }

                }
            });

        } else {
            // Two values: both circles toggle independently, so both can be checked at once and
            // genderArray can hold both strings.
            Layout1.setVisibility(View.GONE);
            Layout2.setVisibility(View.VISIBLE);

            final ImageView gender1 = (ImageView) findViewById(R.id.Layout2_gender1);
            final ImageView gender2 = (ImageView) findViewById(R.id.Layout2_gender2);

            final TextView text1 = (TextView) findViewById(R.id.Layout2_Gender1_Text);
            final TextView text2 = (TextView) findViewById(R.id.Layout2_Gender2_Text);

            text1.setText(gender[0]);
            text2.setText(gender[1]);

            text1.setTextColor(Color.BLACK);
            text2.setTextColor(Color.BLACK);

            gender1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (gender1_status.equals("")) {
                        gender1.setBackgroundResource(R.drawable.circle_clicked);
                        text1.setTextColor(Color.WHITE);
                        gender1_status = "Checked";
                        genderArray.add(text1.getText().toString());

                    } else {
                        gender1.setBackgroundResource(R.drawable.circle);
                        text1.setTextColor(Color.BLACK);
                        gender1_status = "";
                        genderArray.remove(text1.getText().toString());
                    }
                }
            });

            gender2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (gender2_status.equals("")) {
                        gender2.setBackgroundResource(R.drawable.circle_clicked);
                        text2.setTextColor(Color.WHITE);
                        gender2_status = "Checked";
                        genderArray.add(text2.getText().toString());

                    } else {
                        gender2.setBackgroundResource(R.drawable.circle);
                        text2.setTextColor(Color.BLACK);
                        gender2_status = "";
                        genderArray.remove(text2.getText().toString());
                    }

                }
            });
        }
    }

    /**
     * Shows three age squares when the split gives exactly three values and two when it gives two,
     * each a plain on/off toggle kept in step with ageArray. Other counts set up no squares.
     */
    public void age() {
        LinearLayout Layout1 = (LinearLayout) findViewById(R.id.Age_Layout_1);
        LinearLayout Layout2 = (LinearLayout) findViewById(R.id.Age_Layout_2);

        if (age.length == 3) {
            Layout1.setVisibility(View.VISIBLE);
            Layout2.setVisibility(View.GONE);

            final ImageView age1 = (ImageView) findViewById(R.id.Layout1_age1);
            final ImageView age2 = (ImageView) findViewById(R.id.Layout1_age2);
            final ImageView age3 = (ImageView) findViewById(R.id.Layout1_age3);

            final TextView text1 = (TextView) findViewById(R.id.Layout1_Age1_Text);
            final TextView text2 = (TextView) findViewById(R.id.Layout1_Age2_Text);
            final TextView text3 = (TextView) findViewById(R.id.Layout1_Age3_Text);

            text1.setText(age[0]);
            text2.setText(age[1]);
            text3.setText(age[2]);

            text1.setTextColor(Color.BLACK);
            text2.setTextColor(Color.BLACK);
            text3.setTextColor(Color.BLACK);

            // The squares toggle independently, unlike the three gender circles, so any mix of the
            // age values can be picked; buttons asks only for at least one.
            age1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (age1_Status.equals("")) {
                        age1.setBackgroundResource(R.drawable.square_clicked);
                        age1_Status = "Checked";
                        text1.setTextColor(Color.WHITE);
                        ageArray.add(text1.getText().toString());
                    } else {
                        age1.setBackgroundResource(R.drawable.square);
                        age1_Status = "";
                        text1.setTextColor(Color.BLACK);
                        ageArray.remove(text1.getText().toString());
                    }

                }
            });

            age2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (age2_Status.equals("")) {
                        age2.setBackgroundResource(R.drawable.square_clicked);
                        age2_Status = "Checked";
                        text2.setTextColor(Color.WHITE);
                        ageArray.add(text2.getText().toString());
                    } else {
                        age2.setBackgroundResource(R.drawable.square);
                        age2_Status = "";
                        text2.setTextColor(Color.BLACK);
                        ageArray.remove(text2.getText().toString());
                    }

                }
            });

            age3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (age3_Status.equals("")) {
                        age3.setBackgroundResource(R.drawable.square_clicked);
                        age3_Status = "Checked";
                        text3.setTextColor(Color.WHITE);
                        ageArray.add(text3.getText().toString());
                    } else {
                        age3.setBackgroundResource(R.drawable.square);
                        age3_Status = "";
                        text3.setTextColor(Color.BLACK);
                        ageArray.remove(text3.getText().toString());
                    }

                }
            });

        } else if (age.length == 2) {
            // Two-value version using the Layout2 views, with the same toggle rules.
            Layout1.setVisibility(View.GONE);
            Layout2.setVisibility(View.VISIBLE);

            final ImageView age1 = (ImageView) findViewById(R.id.Layout2_age1);
            final ImageView age2 = (ImageView) findViewById(R.id.Layout2_age2);

            final TextView text1 = (TextView) findViewById(R.id.Layout2_Age1_Text);
            final TextView text2 = (TextView) findViewById(R.id.Layout2_Age2_Text);

            text1.setText(age[0]);
            text2.setText(age[1]);

            text1.setTextColor(Color.BLACK);
            text2.setTextColor(Color.BLACK);

            age1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (age1_Status.equals("")) {
                        age1.setBackgroundResource(R.drawable.square_clicked);
                        age1_Status = "Checked";
                        text1.setTextColor(Color.WHITE);
                        ageArray.add(text1.getText().toString());
                    } else {
                        age1.setBackgroundResource(R.drawable.square);
                        age1_Status = "";
                        text1.setTextColor(Color.BLACK);
                        ageArray.remove(text1.getText().toString());
                    }

                }
            });

            age2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (age2_Status.equals("")) {
                        age2.setBackgroundResource(R.drawable.square_clicked);
                        age2_Status = "Checked";
                        text2.setTextColor(Color.WHITE);
                        ageArray.add(text2.getText().toString());
                    } else {
                        age2.setBackgroundResource(R.drawable.square);
                        age2_Status = "";
                        text2.setTextColor(Color.BLACK);
                        ageArray.remove(text2.getText().toString());
                    }
                }
            });

        } else if (age.length == 1) {
            Toast.makeText(this, "pskd", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the picks against the current status and, when they pass, sets result and ind and
     * starts AddText; otherwise it shows the message of the first section that falls short,
     * checking sentiments, then age, then gender.
     */
    public void buttons(View view) {
        if (status == 1) {
            // At least three picks; the layout 1 handlers cap picks at three, so exactly three are
            // needed.
            if (senArray.size() >= 3) {
                if (ageArray.size() >= 1) {
                    if (genderArray.size() >= 1) {
                        result = "S&A&G";

                        // User.me.business is indexed with the position read from
                        // Config.getSelectedBusiness in onCreate.
                        ind = User.me.business.get(business_position).ind;
                        // This activity is not finished here, so it stays beneath AddText.
                        startActivity(new Intent(this, AddText.class));
                    } else
                        Toast.makeText(this, R.string.gender_msg, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(this, R.string.age_msg, Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(this, R.string.Sentiments_1, Toast.LENGTH_LONG).show();
        } else if (status == 2) {
            // Four picks are needed, the same number the layout 2 handlers allow.
            if (senArray.size() >= 4) {
                // Status 2 is reached with exactly one of the two options on; onCreate turns off
                // the one without a section. Gender on and age off gives "S&G"; age on and gender
                // off gives "S&A".
                if (genderOption == 1 || ageOption == 1) {
                    if (genderOption > ageOption) {
                        if (genderArray.size() >= 1) {

                            result = "S&G";

                            ind = User.me.business.get(business_position).ind;
                            startActivity(new Intent(this, AddText.class));
                        } else
                            Toast.makeText(this, R.string.gender_msg, Toast.LENGTH_LONG).show();
                    } else if (genderOption < ageOption) {
                        if (ageArray.size() >= 1) {

                            result = "S&A";

                            ind = User.me.business.get(business_position).ind;
                            startActivity(new Intent(this, AddText.class));
                        } else
                            Toast.makeText(this, R.string.age_msg, Toast.LENGTH_LONG).show();
                    }


                }

            } else
                Toast.makeText(this, R.string.Sentiments_2, Toast.LENGTH_LONG).show();
        } else if (status == 3) {
            // Five picks, the cap the layout 3 handlers set; ageArray and genderArray are not
            // checked in this status.
            if (senArray.size() >= 5) {


                // "S" marks a result with sentiments only.
                result = "S";

                ind = User.me.business.get(business_position).ind;
                startActivity(new Intent(this, AddText.class));
            } else
                Toast.makeText(this, R.string.Sentiments_3, Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Back opens ImageEditor as a new activity instead of taking the default back step;
     * super.onBackPressed() is not called, so this activity is not finished and stays in the task
     * below the new editor.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ImageEditor.class));

    }
}
