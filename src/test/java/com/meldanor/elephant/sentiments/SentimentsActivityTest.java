/*
 * Runs the sentiments screen after a real login, photo and editor save, and checks which layout,
 * tag count and number of picks it asks for, depending on the business's age and gender options.
 * open() drives PhotoSteps through to the SentimentsActivity intent and builds the screen. tap()
 * and texts() act on that screen, and the picks are read back from static fields on
 * SentimentsActivity. Some tests change static CameraActivity fields after the editor is built but
 * before open(), so that only the sentiments screen sees the altered business options. The choice
 * states are reset before each test.
 */
package com.meldanor.elephant.sentiments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.R;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.photos.ImageEditor;
import com.meldanor.elephant.photos.PhotoSteps;
import com.meldanor.elephant.textSuggestions.AddText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 15: sentiment, age and gender picks, in the layout the business's age and gender options choose. */
@RunWith(RobolectricTestRunner.class)
public class SentimentsActivityTest {

    /**
     * Set by open(); every helper acts on this screen.
     */
    SentimentsActivity screen;

    @Before
    public void freshStart() {
        // The choice states are kept for the life of the app; each test starts it afresh.
        SentimentsActivity.age1_Status = SentimentsActivity.age2_Status = SentimentsActivity.age3_Status = "";
        SentimentsActivity.gender1_status = SentimentsActivity.gender2_status = SentimentsActivity.gender3_status = "";
    }

    @Test
    public void picksSentimentsAgeAndGenderThenContinues() throws Exception {
        open(PhotoSteps.editor("demo@example.com", "secret"));
        // With both age and gender options on, five tag slots are shown.
        assertEquals("happy delicious fresh cozy family", texts(5));
        // Three sentiments, the first age of layout 2 and its second gender; the result string
        // then names all three kinds of pick.
        tap(R.id.tag1, R.id.tag2, R.id.tag3, R.id.Layout2_age1, R.id.Layout2_gender2, R.id.SAbutton);

        assertEquals(AddText.class.getName(), next());
        // S, A and G stand for the sentiment, age and gender picks present; the other tests get
        // "S", "S&G" and "S&A".
        assertEquals("S&A&G", SentimentsActivity.result);
        assertEquals(Arrays.asList("happy", "delicious", "fresh"), SentimentsActivity.senArray);
        assertEquals(Arrays.asList("18-24"), SentimentsActivity.ageArray);
        assertEquals(Arrays.asList("female"), SentimentsActivity.genderArray);
        assertEquals("[\"Restaurants\"]", SentimentsActivity.ind);
    }

    @Test
    public void threePicksAnAgeAndAGenderAreNeededAndReloadKeepsPicks() throws Exception {
        open(PhotoSteps.editor("demo@example.com", "secret"));
        // With only one sentiment picked, submit shows the first sentiment message and stays on
        // the screen.
        tap(R.id.tag1, R.id.SAbutton);
        assertEquals(screen.getString(R.string.Sentiments_1), ShadowToast.getTextOfLatestToast());
        // A fourth pick is refused while three are held, so its selected marker stays hidden.
        tap(R.id.tag2, R.id.tag3, R.id.tag4);
        assertEquals(View.GONE, screen.findViewById(R.id.tag4_clicked).getVisibility());
        // Tapping a selected marker drops that pick, which leaves room for tag4; the remaining
        // picks keep their order and the new one is appended.
        tap(R.id.tag1_clicked, R.id.tag4);
        assertEquals(Arrays.asList("delicious", "fresh", "cozy"), SentimentsActivity.senArray);
        // The checks run in order: sentiments first, then age, then gender, and each failure shows
        // its own toast without starting an activity.
        tap(R.id.SAbutton);
        assertEquals(screen.getString(R.string.age_msg), ShadowToast.getTextOfLatestToast());
        tap(R.id.Layout2_age2, R.id.SAbutton);
        assertEquals(screen.getString(R.string.gender_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // One reload replaces only the unpicked slots 1 and 5, with spicy and sweet, while the
        // picked delicious, fresh and cozy stay in place; four reloads in total bring happy and
        // family back.
        tap(R.id.reloadbtn);
        assertEquals("spicy delicious fresh cozy sweet", texts(5));
        tap(R.id.reloadbtn, R.id.reloadbtn, R.id.reloadbtn);
        assertEquals("happy delicious fresh cozy family", texts(5));
    }

    @Test
    public void withoutAgeOrGenderTenTagsAndFivePicks() throws Exception {
        // The basic account has neither option, so the age layout is absent, all ten slots are
        // filled, and five picks are needed.
        open(PhotoSteps.editor("basic@example.com", "basic123"));
        assertNull(screen.findViewById(R.id.Age_Layout_1));
        assertEquals("happy delicious fresh cozy family spicy sweet healthy weekend breakfast", texts(10));
        // Four picks give the third sentiment message, and a sixth pick after the fifth is
        // refused.
        tap(R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.SAbutton);
        assertEquals(screen.getString(R.string.Sentiments_3), ShadowToast.getTextOfLatestToast());
        tap(R.id.tag5, R.id.tag6);
        assertEquals(View.GONE, screen.findViewById(R.id.tag6_clicked).getVisibility());
        tap(R.id.SAbutton);

        assertEquals(AddText.class.getName(), next());
        assertEquals("S", SentimentsActivity.result);
        assertEquals(5, SentimentsActivity.senArray.size());
    }

    @Test
    public void genderOnlyEightTagsFourPicksAndAGender() throws Exception {
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        // Set after the editor is built and before the sentiments screen opens, so that only the
        // sentiments screen sees no age option.
        CameraActivity.age = 0;   // as for a business without an age preference
        open(editor);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Gender_Layout_2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Age_Layout_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Age_Layout_2).getVisibility());
        // With gender only there are eight slots and four picks; three give the second sentiment
        // message, and a fifth is refused.
        assertEquals("happy delicious fresh cozy family spicy sweet healthy", texts(8));
        tap(R.id.tag1, R.id.tag2, R.id.tag3, R.id.SAbutton);
        assertEquals(screen.getString(R.string.Sentiments_2), ShadowToast.getTextOfLatestToast());
        tap(R.id.tag4, R.id.tag5, R.id.SAbutton);
        assertEquals(View.GONE, screen.findViewById(R.id.tag5_clicked).getVisibility());
        assertEquals(screen.getString(R.string.gender_msg), ShadowToast.getTextOfLatestToast());
        // The first gender of layout 2 is recorded as "male".
        tap(R.id.Layout2_gender1, R.id.SAbutton);

        assertEquals(AddText.class.getName(), next());
        assertEquals("S&G", SentimentsActivity.result);
        assertEquals(Arrays.asList("male"), SentimentsActivity.genderArray);
    }

    @Test
    public void bothOptionsOnWithOneGenderGivesTheAgeLayout() throws Exception {
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        // With both options on but a single gender option, the screen falls back to the age-only
        // layout 2, with eight slots and four picks.
        CameraActivity.genderArray = "[\"female\"]";   // a business with a single gender option
        open(editor);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Age_Layout_2).getVisibility());
        assertEquals("happy delicious fresh cozy family spicy sweet healthy", texts(8));
        tap(R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.Layout2_age2, R.id.SAbutton);

        assertEquals(AddText.class.getName(), next());
        assertEquals("S&A", SentimentsActivity.result);
        // The second age of layout 2 is recorded as "25-34", and the first as "18-24".
        assertEquals(Arrays.asList("25-34"), SentimentsActivity.ageArray);
    }

    @Test
    public void threeGenderOptionsArePicked() throws Exception {
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        // With three gender options, layout 1 is used, and picking its first two genders is
        // recorded as the single value "both".
        CameraActivity.genderArray = "[\"male\",\"female\",\"both\"]";
        open(editor);
        tap(R.id.tag1, R.id.tag2, R.id.tag3, R.id.Layout2_age1, R.id.Layout1_gender1, R.id.Layout1_gender2, R.id.SAbutton);

        assertEquals(AddText.class.getName(), next());
        assertEquals(Arrays.asList("both"), SentimentsActivity.genderArray);
    }

    @Test
    public void fewerTagsThanSlotsAndPicksOutOfOrderAfterPaging() throws Exception {
        ImageEditor editor = PhotoSteps.editor("demo@example.com", "secret");
        // Four tags for five slots: the fifth slot stays empty and hidden, and paging after picks
        // made out of order shows the same four again.
        CameraActivity.tags = new String[] {"happy", "delicious", "fresh", "cozy"};
        open(editor);
        assertEquals("happy delicious fresh cozy ", texts(5));
        assertEquals(View.GONE, screen.findViewById(R.id.tag5).getVisibility());
        tap(R.id.tag2, R.id.tag1, R.id.reloadbtn);
        assertEquals("happy delicious fresh cozy ", texts(5));
    }

    /**
     * Lets the editor store its image through PhotoSteps.next, then builds the screen from the
     * intent it produced; the main image view must exist.
     */
    private void open(ImageEditor editor) throws Exception {
        Intent next = PhotoSteps.next(editor);
        screen = Robolectric.buildActivity(SentimentsActivity.class, next).setup().get();
        assertNotNull(screen.findViewById(R.id.MainImage));
    }

    /**
     * Clicks the views in the order given; an id that is not in the current layout fails with a
     * null view.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    /**
     * Looks up the views text1 to textN by resource name and joins their texts with single spaces,
     * so an empty slot shows up as a trailing space.
     */
    private String texts(int count) {
        String[] shown = new String[count];
        for (int i = 0; i < count; i++) {
            shown[i] = AccountSteps.text(screen.findViewById(screen.getResources().getIdentifier("text" + (i + 1), "id", screen.getPackageName())));
        }
        return String.join(" ", shown);
    }

    private String next() {
        return AccountSteps.next(screen).getComponent().getClassName();
    }
}
