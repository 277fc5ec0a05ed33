/*
 * Tests the holidays list, with its three tabs of events, and the suggest-holiday screen,
 * including the bottom bar and the business and side menus both screens share. holidays builds the
 * list screen. opened pops the next started activity's class name, or null if there is none. rows
 * reads a tab's count and one row's labels. menuItem finds a button in the visible llMenu by its
 * text. The runner installs the TabShadows shadows for the tab host, its specs and its children.
 */
package com.meldanor.elephant.holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Gamification;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.photos.CameraActivity;
import com.meldanor.elephant.sentiments.blockedSentiments;
import com.meldanor.elephant.textSuggestions.TabShadows;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 20 (holidays list, suggest a holiday) and the blocked-sentiments screen of job 21. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.Host.class, TabShadows.Spec.class, TabShadows.Children.class})
public class HolidaysTest {

    static HolidaysList holidays() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HolidaysList.class);
        return Robolectric.buildActivity(HolidaysList.class, open).setup().get();
    }

    static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one recorded start, so successive calls see successive screens.
        return next == null ? null : next.getComponent().getClassName();
    }

    static String[] rows(HolidaysList list, String tab, int row) {
        // Each tab is a child activity held by the LocalActivityManager under its tab tag, such as
        // "Current", "Past" or "Upcoming".
        ListView events = (ListView) list.getLocalActivityManager().getActivity(tab).findViewById(R.id.events_list);
        View item = events.getAdapter().getView(row, null, events);
        // The count comes first, then the event and date labels, so Arrays.toString yields
        // "[count, label, dates]".
        return new String[]{String.valueOf(events.getAdapter().getCount()),
                ((TextView) item.findViewById(R.id.event_label)).getText().toString(),
                ((TextView) item.findViewById(R.id.date_label)).getText().toString()};
    }

    static View menuItem(Activity activity, String title) {
        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.llMenu);
        // Fails unless the menu is visible, so callers must open it with a click first.
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Only Button children whose text equals the title exactly are matched.
            if (item instanceof Button && ((Button) item).getText().toString().equals(title)) return item;
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void tabsListTheirEventsWithTheCurrentTitleInWhite() {
        HolidaysList list = holidays();
        // The list opens on tab 1, "Current", whose title is white while the others stay grey.
        assertEquals(1, list.tHost.getCurrentTab());
        assertEquals(Color.WHITE, list.spec2_tv.getCurrentTextColor());
        assertEquals(Color.parseColor("#bab8b8"), list.spec1_tv.getCurrentTextColor());
        assertEquals("[5, Nakhool Tent, 1/Jan/17 - 1/Mar/17]", java.util.Arrays.toString(rows(list, "Current", 0)));
        list.tHost.setCurrentTab(0);
        assertEquals(Color.WHITE, list.spec1_tv.getCurrentTextColor());
        assertEquals(Color.parseColor("#bab8b8"), list.spec2_tv.getCurrentTextColor());
        assertEquals("[3, DAR AL MUHARRAQ, 25/Feb/17 - 20/Mar/17]", java.util.Arrays.toString(rows(list, "Past", 2)));
        list.tHost.setCurrentTab(2);
        assertEquals(Color.WHITE, list.spec3_tv.getCurrentTextColor());
        assertEquals("[11, NewYear, 23/Feb/17 - 20/Apr/17]", java.util.Arrays.toString(rows(list, "Upcoming", 10)));
    }

    @Test
    public void bottomBarOpensItsScreens() {
        // Both screens carry the same bottom bar, so the same clicks are checked on each.
        Activity[] screens = {holidays(), Robolectric.buildActivity(suggestHoliday.class).setup().get()};
        for (Activity screen : screens) {
            assertNull(opened(screen));
            screen.findViewById(R.id.tab_calender).performClick();
            assertEquals(MainActivity.class.getName(), opened(screen));
            screen.findViewById(R.id.tab_camera).performClick();
            assertEquals(CameraActivity.class.getName(), opened(screen));
            screen.findViewById(R.id.tab_gamification).performClick();
            assertEquals(Gamification.class.getName(), opened(screen));
        }
    }

    @Test
    public void businessAndSideMenusOfBothScreens() {
        Activity[] screens = {holidays(), Robolectric.buildActivity(suggestHoliday.class).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.businessMenu).performClick();
            LinearLayout menu = (LinearLayout) screen.findViewById(R.id.llMenu);
            // The menu's second child is the RadioGroup of businesses, and the first business
            // starts checked.
            RadioButton business = (RadioButton) ((RadioGroup) menu.getChildAt(1)).getChildAt(0);
            assertEquals("Business 1", business.getText().toString());
            assertTrue(business.isChecked());

            screen.findViewById(R.id.sideMenu).performClick();
            menuItem(screen, "Show Tips").performClick();
            // Show Tips hides the menu and starts no screen.
            assertEquals(View.INVISIBLE, menu.getVisibility());
            assertNull(opened(screen));
            screen.findViewById(R.id.sideMenu).performClick();
            menuItem(screen, "Holidays List").performClick();
            assertEquals(HolidaysList.class.getName(), opened(screen));
            screen.findViewById(R.id.sideMenu).performClick();
            menuItem(screen, "Block SentimentsActivity").performClick();
            Intent block = shadowOf(screen).getNextStartedActivity();
            assertEquals(blockedSentiments.class.getName(), block.getComponent().getClassName());
            blockedSentiments blocked = Robolectric.buildActivity(blockedSentiments.class, block).setup().get();
            assertEquals("Blocked sentiments", ((TextView) blocked.findViewById(R.id.blockedSentimentsTitle)).getText().toString());
            screen.findViewById(R.id.sideMenu).performClick();
            menuItem(screen, "Log out").performClick();
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // Logging out opens login with CLEAR_TOP set and finishes the current screen.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void sharedMenusOfTheSuggestScreenBeforeAnyChoiceIsSavedAndAnOfflineLogout() throws Exception {
        AccountSteps.fresh();
        // A user with a single business named Cafe and no saved choice, built directly from JSON.
        User.me = new User(new JSONObject().put("business", new JSONArray().put(new JSONObject().put("name", "Cafe"))));
        suggestHoliday suggest = Robolectric.buildActivity(suggestHoliday.class).setup().get();
        // initMenu and showMenu are called directly instead of through clicks.
        suggest.initMenu();
        suggest.showMenu();
        RadioGroup businesses = (RadioGroup) ((LinearLayout) suggest.findViewById(R.id.llMenu)).getChildAt(1);
        // With no saved choice, the first business is checked by default.
        assertTrue(((RadioButton) businesses.getChildAt(0)).isChecked());
        suggest.showBusinesses();
        // After showBusinesses the menu lists the business by name; menuItem fails the test if it
        // is missing.
        menuItem(suggest, "Cafe");
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            menuItem(suggest, "Log out").performClick();
            long until = System.currentTimeMillis() + 2000; // time for the failed delete-device call to come back
            TestSupport.await(() -> System.currentTimeMillis() > until);
        });
        // Even though the device call fails, logout still opens login and shows no new alert
        // dialog.
        assertEquals(LoginActivity.class.getName(), opened(suggest));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void suggestHolidayPicksBothDatesAndReturnsToTheList() {
        HolidaysList list = holidays();
        list.findViewById(R.id.suggestHolidayButton).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        suggestHoliday suggest = Robolectric.buildActivity(suggestHoliday.class, open).setup().get();
        int[] fields = {R.id.StartDateText, R.id.EndDateText};
        for (int i = 0; i < 2; i++) {
            suggest.findViewById(fields[i]).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based, so 2 and 3 appear as 3 and 4 in the field text, which reads
            // day/month/year.
            picker.updateDate(2017, 2 + i, 5 + i);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling delivers the date-set callback that writes the field text.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("5/3/2017", ((TextView) suggest.findViewById(R.id.StartDateText)).getText().toString());
        assertEquals("6/4/2017", ((TextView) suggest.findViewById(R.id.EndDateText)).getText().toString());
        // Both the suggest button and the cancel button lead back to the holidays list.
        suggest.findViewById(R.id.suggestButton).performClick();
        assertEquals(HolidaysList.class.getName(), opened(suggest));
        suggest.findViewById(R.id.cancelSuggestion).performClick();
        assertEquals(HolidaysList.class.getName(), opened(suggest));
    }
}
