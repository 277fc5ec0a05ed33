/*
 * Logs the demo user into the dashboard and checks what it shows against the app's static state:
 * the business expiry in User.me, the quota in Count.me and Homepage's preference fields. The
 * tests also check that no retry dialog came up and how many Volley threads run. A second test
 * marks the profile incomplete, selects the business again and expects the notice screen.
 */
package com.meldanor.elephant;

import static com.meldanor.elephant.AccountSteps.next;
import static com.meldanor.elephant.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.android.volley.NetworkDispatcher;
import com.github.mikephil.charting.charts.PieChart;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.account.expiredAccount;
import com.meldanor.elephant.commonClasses.Count;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: the home dashboard. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

    @Before
    public void setUp() {
        AccountSteps.fresh();
    }

    @Test
    public void dashboardShowsTimeLeftImagesAndPreference() {
        Homepage home = AccountSteps.home();
        // The logo arrives on its own after the screen settles, so the test waits for it
        // separately.
        TestSupport.await(() -> Homepage.companyLogo != null); // the logo, loaded from the stand-in

        // the app counted a few seconds earlier, so an hour may have turned since
        long left = Long.parseLong(User.me.business.get(0).expire) - System.currentTimeMillis() / 1000L;
        String shown = text(home.findViewById(R.id.RemainingDays)) + " " + text(home.findViewById(R.id.RemainingHours));
        // Days are left/86400 and hours are left/3600 mod 24. For example, left 90061 gives 1 day
        // and 1 hour. The second form allows for the app having counted up to 10 seconds earlier.
        assertTrue(shown, shown.equals(left / 86400 + " " + left / 3600 % 24)
                || shown.equals((left + 10) / 86400 + " " + (left + 10) / 3600 % 24));
        assertEquals("Days", text(home.findViewById(R.id.daysLabel)));
        assertEquals("Hours", text(home.findViewById(R.id.hoursLabel)));

        int uploaded = Integer.parseInt(Count.me.count);
        assertEquals(Count.me.percentage + "%", text(home.findViewById(R.id.percentageTextview)));
        // The quota is 15 images; for example, 4 uploaded shows "You have 11 images left !".
        assertEquals("You have " + (15 - uploaded) + " images left !", text(home.findViewById(R.id.remaining)));
        PieChart pie = home.findViewById(R.id.UserProcessChart);
        // The first pie slice is the uploaded count and the second the remainder; a delta of 0
        // demands exact values.
        assertEquals(uploaded, pie.getData().getDataSet().getEntries().get(0).getVal(), 0);
        assertEquals(15 - uploaded, pie.getData().getDataSet().getEntries().get(1).getVal(), 0);

        assertEquals(1, Homepage.age);
        assertEquals(1, Homepage.gender);
        assertEquals("[\"18-24\",\"25-34\"]", Homepage.ageArray);
        assertTrue("no retry dialog after the login's progress: adddevice, count and preference answered",
                ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        // Counts Volley dispatcher threads. One request queue starts 4 by default, so a second
        // queue would raise the count.
        assertEquals("the calls of the login and the dashboard share one queue", 4, dispatchers);
    }

    @Test
    public void incompleteProfileOpensTheNotice() {
        Homepage home = AccountSteps.home();
        // The profile flag "FALSE" followed by selecting business 0 again makes selectedBusiness
        // open the notice instead of the dashboard.
        User.me.business.get(0).profile_status = "FALSE";
        home.selectedBusiness(0);
        assertEquals(expiredAccount.class.getName(), next(home).getComponent().getClassName());
        assertEquals("home", expiredAccount.page);
    }
}
