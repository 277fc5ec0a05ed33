package com.meldanor.elephant.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.photos.CameraActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity openCalendar() {
        MainActivity calendar = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> ((GridView) calendar.findViewById(R.id.gridView)).getAdapter() != null);
        return calendar;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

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
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        calendar.findViewById(R.id.ibListView).performClick();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.listView).getVisibility());
        assertEquals("Fresh pastries every morning!", rowText(calendar, 1));
        calendar.findViewById(R.id.ibTwitter).performClick();
        assertEquals("Fresh pastries every morning", rowText(calendar, 1));

        calendar.findViewById(R.id.ibGridView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getHeight() > 0);
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void aNetworkTheBusinessLacksOffersTheConnectLink() {
        Session.login("basic@example.com", "basic123");
        MainActivity calendar = openCalendar();
        calendar.findViewById(R.id.ibListView).performClick();
        calendar.findViewById(R.id.ibInstagram).performClick();
        View connect = calendar.findViewById(R.id.connectBtn);
        assertEquals(View.VISIBLE, connect.getVisibility());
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
        grid.performItemClick(null, 2, 2);
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("calender", detail.getStringExtra("push_type"));
        assertEquals(102, new JSONObject(detail.getStringExtra("post")).getInt("id"));

        grid.performItemClick(null, 3, 3);
        assertEquals(CameraActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
        assertEquals("103", calendar.getSharedPreferences(MainActivity.POST_ID, 0).getString("0", null));
        assertEquals(String.valueOf(Session.post(11, 103).getLong("date")),
                calendar.getSharedPreferences(MainActivity.POST_DATE, 0).getString("0", null));

        calendar.refresh(null);
        assertEquals(MainActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }
}
