/*
 * Checks the storage and rules the account screens rely on: the business index kept for one user
 * in Config, business expiry in Utilities, and the two bracket-stripping helpers. The expiry test
 * builds User.me directly from JSON and checks a time in the future and a time equal to now.
 */
package com.meldanor.elephant.commonClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldanor.elephant.account.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the account jobs rest on: the business kept per user, expiry and the bracket helpers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void storedBusinessBelongsToOneUser() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing stored, the index is 0.
        assertEquals(0, Config.getUserBusiness(context, 1));
        Config.setSelectedBusiness(context, "1");
        // The index selected before is returned for user 1.
        assertEquals(1, Config.getUserBusiness(context, 1));
        assertEquals(0, Config.getUserBusiness(context, 2)); // another user starts at the first
        // Asking for user 2 makes 2 the stored user id, so the index saved for user 1 is no longer
        // returned; user 1 reads 0 again.
        assertEquals("2", Config.getUserId(context));
        assertEquals(0, Config.getUserBusiness(context, 1));
        // The language defaults to English.
        assertEquals("en", Config.getLanguage(context));
    }

    @Test
    public void businessExpiresAtItsExpireTime() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // Expire times are seconds since the epoch as strings: one 100 s ahead, one equal to now.
        User.me = new User(new JSONObject().put("business", new org.json.JSONArray()
                .put(new JSONObject().put("expire_time", String.valueOf(now + 100)))
                .put(new JSONObject().put("expire_time", String.valueOf(now)))));
        assertFalse(Utilities.expiredAccount(0));
        // An expire time equal to now, or already past, counts as expired.
        assertTrue(Utilities.expiredAccount(1));
    }

    @Test
    public void bracketHelpersStripWhatTheySay() {
        // With true, quotes are dropped as well as brackets; with false they are kept.
        assertEquals("a,b", Utilities.removeBrackets("[\"a\",\"b\"]", true));
        assertEquals("\"a\",\"b\"", Utilities.removeBrackets("[\"a\",\"b\"]", false));
        // removeQuotesBrackets strips only the outer bracket and quote at each end, so the inner
        // quotes and comma stay.
        assertEquals("a\",\"b", Utilities.removeQuotesBrackets("[\"a\",\"b\"]"));
    }
}
