/*
 * Tests the gallery search screen and its TagsList tag chooser. The helpers form the usual path.
 * openGallery builds the gallery and waits for the search fields. openTags starts TagsList from
 * the intent the gallery records. chooseTags ticks rows and returns through the intent TagsList
 * starts. results runs a search and waits until the grid gets a new adapter. The tests cover
 * paging, tag filtering, keeping choices and spinner positions across round trips, and the retry
 * dialog when the host is down. The static tag strings are cleared before each test.
 */
package com.meldanor.elephant.elephantGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ElephantGalleryTest {

    @Before
    public void demoUser() {
        // TagsList keeps the chosen tags in static strings, so they are reset to keep tests
        // independent.
        TagsList.tagList = TagsList.tagPositionList = "";
        Session.login("demo@example.com", "secret");
    }

    /** Opens the gallery by its intent and waits for the search fields in its spinners. */
    static elephant_gallery openGallery(Intent intent) {
        elephant_gallery gallery = Robolectric.buildActivity(elephant_gallery.class, intent).setup().get();
        // The tone spinner's adapter is the signal that the search fields have been loaded into
        // the spinners.
        TestSupport.await(() -> ((Spinner) gallery.findViewById(R.id.toneSpinner)).getAdapter() != null);
        return gallery;
    }

    static TagsList openTags(elephant_gallery gallery) {
        gallery.getTags(null);
        // getTags only records the start of TagsList, so the activity is built from that recorded
        // intent.
        return Robolectric.buildActivity(TagsList.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
    }

    /** Checks the tags at these rows of TagsList and comes back to the gallery with them. */
    static elephant_gallery chooseTags(elephant_gallery gallery, int... rows) {
        TagsList tags = openTags(gallery);
        for (int row : rows) {
            ((ListView) tags.findViewById(R.id.lvMain)).getChildAt(row).findViewById(R.id.checkbox).performClick();
        }
        // Confirming starts the gallery again, carrying the chosen tags in its intent.
        tags.check(null);
        return openGallery(shadowOf(tags).getNextStartedActivity());
    }

    /** Runs a search (first page when more is false) and returns the grid once its new results are in. */
    static GridView results(elephant_gallery gallery, boolean more) {
        GridView grid = gallery.findViewById(R.id.gridview);
        // Completion is detected by a new adapter object replacing the old one, not by a change in
        // count.
        ListAdapter before = grid.getAdapter();
        try {
            if (more) gallery.refresh(null); else gallery.getPosts(null);
        } catch (Exception e) {
            // Wraps the search methods' checked exceptions, so callers need no throws clause and a
            // failure still fails the test.
            throw new AssertionError(e);
        }
        TestSupport.await(() -> grid.getAdapter() != before);
        return grid;
    }

    @Test
    public void searchesByFieldsAndChosenTagsPageByPage() throws Exception {
        elephant_gallery gallery = openGallery(null);
        Spinner industry = gallery.findViewById(R.id.indSpinner);
        Spinner tone = gallery.findViewById(R.id.toneSpinner);
        assertFalse(User.me.business.isEmpty());
        assertEquals("Restaurants", industry.getAdapter().getItem(0));
        assertEquals("Fashion", industry.getAdapter().getItem(1));
        assertEquals("Fun", tone.getAdapter().getItem(0));
        assertEquals("Formal", tone.getAdapter().getItem(1));
        gallery.getPosts(null);
        // Searching with no tags chosen only shows this toast.
        assertEquals(" Please choose tags first", ShadowToast.getTextOfLatestToast());

        elephant_gallery chosen = chooseTags(gallery, 0, 1);
        // Chosen tags are shown in row order, joined by a comma and a space.
        assertEquals("food, family", ((TextView) chosen.findViewById(R.id.tagsTxt)).getText().toString());
        GridView grid = results(chosen, false);
        // The first page has 4 results, and the next two "more" searches give 2 and then 4. The
        // first picture is awaited before paging.
        assertEquals(4, grid.getAdapter().getCount());
        ImageView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivPicture);
        Session.awaitImage(first);
        assertEquals(2, results(chosen, true).getAdapter().getCount());
        assertEquals(4, results(chosen, true).getAdapter().getCount());
        // After searching, the tag list still offers all 7 tags.
        assertEquals(7, ((ListView) openTags(chosen).findViewById(R.id.lvMain)).getAdapter().getCount());
    }

    @Test
    public void tagsFilterAndTheChoiceAndSpinnerPositionsSurviveTheRoundTrip() {
        elephant_gallery gallery = openGallery(null);
        ((Spinner) gallery.findViewById(R.id.toneSpinner)).setSelection(1);
        TagsList tags = openTags(gallery);
        ListView list = tags.findViewById(R.id.lvMain);
        assertEquals(7, list.getAdapter().getCount());
        ((EditText) tags.findViewById(R.id.edittext)).setText("co");
        // Filtering by "co" leaves only the coffee row, and clearing the filter brings back all 7
        // rows.
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("coffee", list.getAdapter().getItem(0).toString());
        tags.clear(null);
        TestSupport.await(() -> list.getAdapter().getCount() == 7);

        elephant_gallery back = chooseTags(gallery, 2);
        assertEquals("coffee", ((TextView) back.findViewById(R.id.tagsTxt)).getText().toString());
        assertEquals(1, ((Spinner) back.findViewById(R.id.toneSpinner)).getSelectedItemPosition());
        ListView again = openTags(back).findViewById(R.id.lvMain);
        // Coffee sits at row 2 of the full list, so only that row is ticked when the list is
        // reopened.
        assertTrue(((CheckBox) again.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) again.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void aFilterNeitherAddsNorShiftsTheChosenTags() {
        TagsList tags = openTags(openGallery(null));
        ListView list = tags.findViewById(R.id.lvMain);
        ((EditText) tags.findViewById(R.id.edittext)).setText("co");
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        // Ticks row 0 of the filtered list, which is coffee. After clearing, the choice must stay
        // on coffee and not move to row 0 of the full list.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        tags.clear(null);
        TestSupport.await(() -> list.getAdapter().getCount() == 7);
        tags.check(null);
        elephant_gallery back = openGallery(shadowOf(tags).getNextStartedActivity());
        assertEquals("coffee", ((TextView) back.findViewById(R.id.tagsTxt)).getText().toString());
        ListView again = openTags(back).findViewById(R.id.lvMain);
        // Among the first three rows only row 2, coffee, is ticked.
        for (int row = 0; row < 3; row++) {
            assertEquals(row == 2, ((CheckBox) again.getChildAt(row).findViewById(R.id.checkbox)).isChecked());
        }
    }

    @Test
    public void tagsOpenedBeforeTheFieldsArriveLeadBackToOneWorkingGallery() {
        // A one-slot array lets the lambda hand the activity out, because a lambda cannot assign a
        // local variable.
        TagsList[] tags = new TagsList[1];
        // With the host down the gallery's fields never arrive, but the tag chooser is opened
        // anyway.
        AccountSteps.withHost(AccountSteps.downHost(), () -> tags[0] = openTags(Robolectric.buildActivity(elephant_gallery.class).setup().get()));
        tags[0].onBackPressed();
        Intent back = shadowOf(tags[0]).getNextStartedActivity();
        // Going back starts the gallery with CLEAR_TOP, so an existing gallery is brought to the
        // front rather than a second one stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The restored gallery loads normally with the first industry selected.
        assertEquals(0, ((Spinner) openGallery(back).findViewById(R.id.indSpinner)).getSelectedItemPosition());
    }

    @Test
    public void aFailedSearchClosesItsProgressAndOffersRetry() {
        elephant_gallery gallery = chooseTags(openGallery(null), 0);
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            Dialog before = ShadowAlertDialog.getLatestAlertDialog();
            gallery.refresh(null);
            // The dialog shown right after refresh is taken as the search progress dialog, which
            // must be hidden once the failure dialog appears.
            Dialog searching = ShadowDialog.getLatestDialog();
            assertEquals(gallery.getString(R.string.internet), AccountSteps.dialogAfter(before));
            assertFalse(searching.isShowing());
        });
    }

    @Test
    public void serverDownOffersRetry() {
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            elephant_gallery gallery = Robolectric.buildActivity(elephant_gallery.class).setup().get();
            assertEquals(gallery.getString(R.string.internet), AccountSteps.dialogAfter(null));
            // The yes button on the failure dialog restarts the gallery activity.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yesText).performClick();
            assertEquals(elephant_gallery.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        });
    }
}
