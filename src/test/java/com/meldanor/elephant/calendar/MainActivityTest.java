/*
 * Tests the calendar screen against the demo data: grid and list views, the per-network text, the
 * connect link for a missing network, and the clicks that open a post or the camera. Every test
 * logs in through Session.login, then opens the calendar with openCalendar, which waits for the
 * grid adapter that the network reply sets. openCalendar, text and rowText are also used by
 * PostActivityTest.
 */
package com.meldanor.elephant.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.photos.CameraActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The adapter is set only when the drafts arrive, so waiting on it means the data has loaded.
     */
    static MainActivity openCalendar() {
        MainActivity calendar = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> ((GridView) calendar.findViewById(R.id.gridView)).getAdapter() != null);
        return calendar;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Builds the row for a position without a recycled view and reads its title, which holds the
     * text of the selected network.
     */
    static String rowText(MainActivity calendar, int position) {
        ListView list = calendar.findViewById(R.id.listView);
        return text(list.getAdapter().getView(position, null, list).findViewById(R.id.tvTitle));
    }

    @Test
    public void showsTheBusinessAndItsDraftsAsGridAndAsListPerNetwork() {
        Session.login("demo@example.com", "secret");
        MainActivity calendar = openCalendar();
        assertEquals("Demo Cafe", text(calendar.findViewById(R.id.tvTitle)));
        assertEquals("Industry: Restaurants", text(calendar.findViewById(R.id.tvIndustry)));
        GridView grid = calendar.findViewById(R.id.gridView);
        // The demo business has four drafts.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        calendar.findViewById(R.id.ibListView).performClick();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.listView).getVisibility());
        // The Facebook text keeps its exclamation mark; after switching to Twitter the same row
        // shows the Twitter text without it.
        assertEquals("Fresh pastries every morning!", rowText(calendar, 1));
        calendar.findViewById(R.id.ibTwitter).performClick();
        assertEquals("Fresh pastries every morning", rowText(calendar, 1));

        calendar.findViewById(R.id.ibGridView).performClick();
        // Idling runs the layout pass so the grid has a height and child views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getHeight() > 0);
        assertTrue(grid.getChildCount() > 0);
        // a new cell is square from its first measure; the grid is as tall as its rows (4 posts, 3 columns)
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, cell.getMeasuredHeight());
        View shown = grid.getAdapter().getView(0, grid.getChildAt(0), grid);
        // With 4 posts in 3 columns the grid has ceil(4/3) = 2 rows, so its fixed height is twice
        // the height of a cell.
        assertEquals(2 * shown.getHeight(), grid.getLayoutParams().height);
        // post 102 (state 0) has the red badge; the cell reused for a post of state 2 does not
        View red = grid.getAdapter().getView(2, null, grid);
        assertEquals(Color.RED, badge(red));
        // Passing the red cell as the recycled view for position 0 checks that the badge color is
        // reset, not kept.
        assertTrue(badge(grid.getAdapter().getView(0, red, grid)) != Color.RED);
    }

    static int badge(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.llDate).getBackground()).getColor();
    }

    @Test
    public void opensBeforeTheUserIsLoadedAndBearsAnEmptyToneAndNoBusiness() {
        Session.login("demo@example.com", "secret");
        // With no loaded user the calendar must load it itself and still show the business.
        User.me = null;
        MainActivity calendar = openCalendar();
        assertEquals("Demo Cafe", text(calendar.findViewById(R.id.tvTitle)));

        // A tone of an empty JSON array leaves only the label and the colon-space.
        User.me.business.get(0).tone = "[]";
        calendar.selectedBusiness(0);
        assertEquals(calendar.getString(R.string.tone) + ": ", text(calendar.findViewById(R.id.tvTone)));

        // With no business at all, switching network shows the connect button.
        User.me.business.clear();
        calendar.findViewById(R.id.ibTwitter).performClick();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.connectBtn).getVisibility());
    }

    @Test
    public void aNetworkTheBusinessLacksOffersTheConnectLink() {
        Session.login("basic@example.com", "basic123");
        MainActivity calendar = openCalendar();
        calendar.findViewById(R.id.ibListView).performClick();
        calendar.findViewById(R.id.ibInstagram).performClick();
        View connect = calendar.findViewById(R.id.connectBtn);
        assertEquals(View.VISIBLE, connect.getVisibility());
        // For a network the business lacks, the list is hidden and the connect button takes its
        // place.
        assertEquals(View.GONE, calendar.findViewById(R.id.listView).getVisibility());
        connect.performClick();
        Intent browser = shadowOf(calendar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app.example/user/login", browser.getDataString());
    }

    @Test
    public void aPostOpensItsDetailAndAPostWithoutImageOpensTheCamera() throws Exception {
        Session.login("demo@example.com", "secret");
        MainActivity calendar = openCalendar();
        GridView grid = calendar.findViewById(R.id.gridView);
        // Position and id 2 is post 102, which has an image, so its detail opens.
        grid.performItemClick(null, 2, 2);
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries this push type and the full post as JSON.
        assertEquals("calender", detail.getStringExtra("push_type"));
        assertEquals(102, new JSONObject(detail.getStringExtra("post")).getInt("id"));

        // Position 3 is post 103, which has no image, so the camera opens and the post id and date
        // are kept under key "0".
        grid.performItemClick(null, 3, 3);
        assertEquals(CameraActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
        assertEquals("103", calendar.getSharedPreferences(MainActivity.POST_ID, 0).getString("0", null));
        // The stored date is compared as the string of the server's seconds value for post 103.
        assertEquals(String.valueOf(Session.post(11, 103).getLong("date")),
                calendar.getSharedPreferences(MainActivity.POST_DATE, 0).getString("0", null));

        // refresh restarts the calendar activity.
        calendar.refresh(null);
        assertEquals(MainActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }
}
