/*
 * Checks the expired-account notice: its message for each page and status pair, the vendor link on
 * its image, and its back handling. Each case writes the static page and status fields and then
 * builds a fresh activity through the full setup, reading the text and the started intents with
 * the AccountSteps helpers.
 */
package com.meldanor.elephant.account;

import static com.meldanor.elephant.AccountSteps.next;
import static com.meldanor.elephant.AccountSteps.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meldanor.elephant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the expired or incomplete account notice. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredAccountTest {

    /**
     * The fields are static, so they are set before the activity is built, and they stay set for
     * any later open in the same test.
     */
    private expiredAccount open(String page, String status) {
        expiredAccount.page = page;
        expiredAccount.status = status;
        return Robolectric.buildActivity(expiredAccount.class).setup().get();
    }

    @Test
    public void messageFollowsPageAndStatus() {
        expiredAccount upgrade = open("login", "upgrade");
        assertEquals(upgrade.getString(R.string.upgrade), text(upgrade.findViewById(R.id.text)));
        // Only the renew status changes the login page's message; the upgrade case just above
        // shows the status is read, not a fixed default.
        assertEquals(upgrade.getString(R.string.renew), text(open("login", "renew").findViewById(R.id.text)));
        // A page other than login gets the complete message even with status upgrade, and a null
        // page and status fall to that same message.
        assertEquals(upgrade.getString(R.string.complete), text(open("home", "upgrade").findViewById(R.id.text)));
        assertEquals(upgrade.getString(R.string.complete), text(open(null, null).findViewById(R.id.text)));
    }

    @Test
    public void imageOpensVendorSiteAndBackStaysOnTheNotice() {
        expiredAccount notice = open("login", "renew");
        notice.findViewById(R.id.expiredImage).performClick();
        Intent site = next(notice);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.vendor-site.example", site.getDataString());
        // Back does not leave the notice: the next started activity is the notice itself.
        notice.onBackPressed();
        assertEquals(expiredAccount.class.getName(), next(notice).getComponent().getClassName());
    }
}
