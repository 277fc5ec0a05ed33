/*
 * Each test resets static state, logs the demo user into the dashboard and then works the header
 * menus and bottom bar by clicks. It checks the intent each click starts, the stored language or
 * business choice, and which dialog is latest. menuItems turns the shared menu container into a
 * flat list of clickable items, and next() waits for the started intent. The default locale is
 * reset after every test.
 */
package com.meldanor.elephant;

import static com.meldanor.elephant.AccountSteps.next;
import static com.meldanor.elephant.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.Profile;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.calendar.MainActivity;
import com.meldanor.elephant.commonClasses.Config;
import com.meldanor.elephant.photos.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs 5, 6 and 7: side menu, business menu and bottom bar, and the gamification screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseMenusTest {

    private Homepage home;

    @Before
    public void setUp() {
        AccountSteps.fresh();
        // fresh() must run first: home() waits for Homepage.age to leave the -1 that fresh() sets.
        home = AccountSteps.home();
    }

    @After
    public void restoreLocale() {
        // Runs after every test because the language test can change the process-wide default
        // locale.
        Locale.setDefault(Locale.US);
    }

    /** Taps a header button and returns the menu's buttons, or the radio buttons of its business list. */
    private List<View> menuItems(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Both header buttons fill the same llMenu container, so its content depends on which
        // button was tapped last.
        LinearLayout menu = screen.findViewById(R.id.llMenu);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // A business list comes as a RadioGroup, and its buttons take its place in the list; a
            // child that is neither a RadioGroup nor a Button is skipped.
            if (child instanceof RadioGroup) {
                for (int j = 0; j < ((RadioGroup) child).getChildCount(); j++) items.add(((RadioGroup) child).getChildAt(j));
            } else if (child instanceof Button) {
                items.add(child);
            }
        }
        return items;
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void sideMenuOpensProfileAndLogsOut() {
        List<View> items = menuItems(home, R.id.sideMenu);
        // The side menu's items are, in order, the business name, the other language and log out;
        // the tests below rely on these positions.
        assertEquals("Demo Cafe", text(items.get(0)));
        assertEquals("Log out", text(items.get(2)));
        items.get(0).performClick();
        assertEquals(Profile.class.getName(), started(next(home)));

        items.get(2).performClick();
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), started(login));
        // The CLEAR_TOP flag and the finishing dashboard together show that logging out leaves the
        // dashboard behind.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggingOutOfflineShowsNoDialogOnTheFinishedScreen() {
        View logout = menuItems(home, R.id.sideMenu).get(2);
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        // With the host on a closed port, the logout's server call fails. The wait of two seconds
        // of wall time lets that failure come back while this host is still set.
        AccountSteps.withHost(AccountSteps.downHost(), () -> {
            logout.performClick();
            long until = System.currentTimeMillis() + 2000; // time for the failed delete-device call to come back
            TestSupport.await(() -> System.currentTimeMillis() > until);
        });
        assertEquals(LoginActivity.class.getName(), started(next(home)));
        // The same latest dialog as before means the failed call opened no dialog on the finished
        // screen.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otherLanguageRestartsTheScreenInArabicForEveryScreen() {
        View arabic = menuItems(home, R.id.sideMenu).get(1);
        assertEquals("عربي", text(arabic));
        arabic.performClick();
        Intent again = next(home);
        assertEquals(Homepage.class.getName(), started(again));
        // The language is stored in Config; the restarted screen is built from the started intent
        // and reads that stored value.
        assertEquals("ar", Config.getLanguage(home)); // what AddText and the network tabs read

        Homepage inArabic = Robolectric.buildActivity(Homepage.class, again).setup().get();
        TestSupport.await(() -> text(inArabic.findViewById(R.id.remaining)).length() > 0);
        assertEquals("ar", inArabic.getLanguage());
        // The day count must use Arabic-Indic digits only, e.g. ١٤ rather than 14.
        assertTrue(text(inArabic.findViewById(R.id.RemainingDays)).matches("[٠-٩]+"));
        assertTrue(text(inArabic.findViewById(R.id.remaining)).startsWith("لقد تبقى لك "));
        assertEquals("أيام", text(inArabic.findViewById(R.id.daysLabel)));
        assertEquals("التقويم", text(inArabic.findViewById(R.id.tab_calender)));
        assertEquals("English", text(menuItems(inArabic, R.id.sideMenu).get(1)));
    }

    @Test
    public void businessMenuSwitchesToALiveBusinessAndSendsAnExpiredOneToTheNotice() {
        List<View> items = menuItems(home, R.id.businessMenu);
        // Two businesses are listed, and the first is checked as the one selected at login.
        assertEquals(2, items.size());
        assertTrue(((RadioButton) items.get(0)).isChecked());

        items.get(1).performClick(); // Demo Boutique expired 30 days ago
        Intent notice = next(home);
        assertEquals(expiredAccount.class.getName(), started(notice));
        // The index is stored even though the expired business opens the notice instead of the
        // dashboard.
        assertEquals(1, Config.getSelectedBusiness(home));
        Activity expired = Robolectric.buildActivity(expiredAccount.class, notice).setup().get();
        assertEquals(home.getString(R.string.renew), text(expired.findViewById(R.id.text)));

        items.get(0).performClick();
        assertEquals(Homepage.class.getName(), started(next(home)));
        assertEquals(0, Config.getSelectedBusiness(home));
    }

    @Test
    public void menuButtonsToggleEachTheirOwnState() {
        View menu = home.findViewById(R.id.llMenu);
        // Each button is tapped twice: the first tap shows llMenu and the second hides it. The
        // parallel arrays give the expected visibility after each tap.
        int[] taps = {R.id.sideMenu, R.id.sideMenu, R.id.businessMenu, R.id.businessMenu};
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
        for (int i = 0; i < taps.length; i++) {
            home.findViewById(taps[i]).performClick();
            assertEquals(shown[i], menu.getVisibility());
        }
    }

    @Test
    public void bottomBarTabsOpenTheirScreensButNotTheCurrentOne() {
        home.findViewById(R.id.tab_gamification).performClick();
        Intent gamification = next(home);
        assertEquals(Gamification.class.getName(), started(gamification));
        home.findViewById(R.id.tab_calender).performClick();
        assertEquals(MainActivity.class.getName(), started(next(home)));
        home.findViewById(R.id.tab_camera).performClick();
        assertEquals(CameraActivity.class.getName(), started(next(home)));

        Activity game = Robolectric.buildActivity(Gamification.class, gamification).setup().get();
        game.findViewById(R.id.tab_gamification).performClick();
        // Tapping the current screen's own tab starts nothing, so no next activity is queued.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        game.findViewById(R.id.tab_calender).performClick();
        assertEquals(MainActivity.class.getName(), started(next(game)));
    }
}
