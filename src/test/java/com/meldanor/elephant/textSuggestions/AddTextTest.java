package com.meldanor.elephant.textSuggestions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.meldanor.elephant.Homepage;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.LoginActivity;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.sentiments.SentimentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    static void signIn(String user, String password) {
        TestSupport.server();
        User.me = null;
        Homepage.facebook = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        TestSupport.await(() -> User.me != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        Robolectric.buildActivity(Homepage.class, home).setup();
        TestSupport.await(() -> Homepage.facebook != null);
    }

    static void pick(String result, String... sentiments) {
        SentimentsActivity.result = result;
        SentimentsActivity.senArray = new ArrayList<>(Arrays.asList(sentiments));
        SentimentsActivity.ageArray = new ArrayList<>(Arrays.asList("18-24"));
        SentimentsActivity.genderArray = new ArrayList<>(Arrays.asList("male"));
        SentimentsActivity.ind = "[\"Restaurants\"]";
    }

    @Test
    public void explore() {
        signIn("demo", "secret");
        pick("S&A&G", "happy", "family", "weekend");
        AddText add = Robolectric.buildActivity(AddText.class).setup().get();
        FacebookActivity fb = (FacebookActivity) add.getLocalActivityManager().getActivity("facebook");
        System.out.println("FB " + fb);
        TestSupport.await(() -> FacebookActivity.facebookviewPager.getAdapter() != null);
        System.out.println("count " + FacebookActivity.facebookviewPager.getAdapter().getCount() + " " + FacebookActivity.facebook_text);
    }
}
