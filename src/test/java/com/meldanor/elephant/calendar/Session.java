package com.meldanor.elephant.calendar;

import android.widget.ImageView;

import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/** Calendar and gallery test steps: a real login through LoginActivity, and a post as the stand-in keeps it. */
public final class Session {

    private Session() {
    }

    public static void login(String email, String password) {
        AccountSteps.fresh();
        AccountSteps.logIn(email, password);
    }

    /** Waits for a loaded image: Picasso hands results over after a delay on the looper clock, so the clock moves on. */
    public static void awaitImage(ImageView image) {
        TestSupport.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return image.getDrawable() != null;
        });
    }

    /** The draft with this id of a business of the logged-in user, read straight from the server (null if none). */
    public static JSONObject post(int businessId, int postId) {
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("elephant.auth", 0).getString("access_token", "");
        try (InputStream in = new URL(System.getProperty("elephant.host")
                + "/api/v1/posts/draftcontent?access-token=" + token + "&business-id=" + businessId).openStream()) {
            JSONArray drafts = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("draft_content");
            for (int i = 0; i < drafts.length(); i++) {
                if (drafts.getJSONObject(i).getInt("id") == postId) return drafts.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
