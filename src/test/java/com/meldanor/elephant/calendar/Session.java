package com.meldanor.elephant.calendar;

import android.widget.EditText;

import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Test helper for the calendar and gallery tests: a real login through LoginActivity, and the stand-in's posts. */
public final class Session {

    private Session() {
    }

    /** Fresh stand-in and app statics, then logs in as a user would; User.me is loaded afterwards. */
    public static void login(String email, String password) {
        TestSupport.server();
        User.me = null;
        Homepage.pages = new ArrayList<>();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.login(null);
        TestSupport.await(() -> User.me != null);
    }

    /** The stand-in's current draft of a post of the demo user, read straight from the server. */
    public static JSONObject post(int businessId, int postId) throws Exception {
        URL url = new URL(System.getProperty("elephant.host") + "/api/v1/posts/draftcontent?access-token=demo-token&business-id=" + businessId);
        try (InputStream in = url.openStream()) {
            JSONArray drafts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("draft_content");
            for (int i = 0; i < drafts.length(); i++) {
                if (drafts.getJSONObject(i).getInt("id") == postId) return drafts.getJSONObject(i);
            }
        }
        return null;
    }
}
