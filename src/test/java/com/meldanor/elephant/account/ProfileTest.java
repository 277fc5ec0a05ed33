/*
 * Opens the profile of the selected business after AccountSteps.home and waits for the business
 * name to arrive over the network. It then checks the labels, which layouts are shown or hidden,
 * and the age and gender options, and that backing out reaches Homepage.
 */
package com.meldanor.elephant.account;

import static com.meldanor.elephant.AccountSteps.next;
import static com.meldanor.elephant.AccountSteps.text;
import static org.junit.Assert.assertEquals;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the profile of the selected business. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        AccountSteps.fresh();
    }

    /**
     * Returns the view's visibility constant: 0 for VISIBLE, 8 for GONE.
     */
    private int shown(Profile profile, int id) {
        return profile.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheBusinessWithAgeAndGenderOptionsAndGoesBack() {
        AccountSteps.home();
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        // The profile fills in from a network reply, so the test runs the main looper until the
        // name appears.
        TestSupport.await(() -> text(profile.findViewById(R.id.businessName)).equals("Demo Cafe"));

        assertEquals("Restaurants", text(profile.findViewById(R.id.ind_full_en)));
        assertEquals("Cafe", text(profile.findViewById(R.id.bus_full_en)));
        assertEquals("Fun", text(profile.findViewById(R.id.tone_basic_ar)));
        // The visibility constants are 0, 4 and 8, so the sum is 0 only when all three views are
        // VISIBLE.
        assertEquals(0, shown(profile, R.id.layout) + shown(profile, R.id.en_full) + shown(profile, R.id.ageLayout));
        assertEquals(8, shown(profile, R.id.layoutx));
        assertEquals(8, shown(profile, R.id.ar_full));
        // Only two age ranges are set, so the third age slot is GONE.
        assertEquals("18-24 25-34", text(profile.findViewById(R.id.age1txt)) + " " + text(profile.findViewById(R.id.age2txt)));
        assertEquals(8, shown(profile, R.id.age3img));
        assertEquals("male female", text(profile.findViewById(R.id.gender1txt)) + " " + text(profile.findViewById(R.id.gender2txt)));
        assertEquals(8, shown(profile, R.id.gender3));

        // Back is pressed twice before Homepage is started.
        profile.onBackPressed();
        profile.onBackPressed();
        assertEquals(Homepage.class.getName(), next(profile).getComponent().getClassName());
    }
}
