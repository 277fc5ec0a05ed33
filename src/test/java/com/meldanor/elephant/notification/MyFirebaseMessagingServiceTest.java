/*
 * Tests how the messaging service turns a data push into a notification, and how that notification
 * opens PostActivity. receivePushWithout builds the push from key-value pairs, optionally dropping
 * one key, then delivers it to a freshly built service and returns the shadow notification manager
 * that holds what was posted.
 */
package com.meldanor.elephant.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.meldanor.elephant.AccountSteps;
import com.meldanor.elephant.R;
import com.meldanor.elephant.TestSupport;
import com.meldanor.elephant.account.User;
import com.meldanor.elephant.calendar.PostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Delivers a data push about post 102 without the given key and returns the notifications shown. */
    static ShadowNotificationManager receivePushWithout(String missing) {
        AccountSteps.fresh();
        // The array holds flat pairs: keys at even indexes and values at odd ones. post_date is
        // one day ahead, in seconds, and the image URL is built from the elephant.host system
        // property.
        String[] data = {"id", "102", "image_url", System.getProperty("elephant.host") + "/images/orange.png",
                "instagram_text", "Pushed gram", "twitter_text", "Pushed tweet", "facebook_text", "Pushed post",
                "user_id", "1", "business_id", "11", "post_date", String.valueOf(System.currentTimeMillis() / 1000L + 86400L),
                "state", "0", "empty_image", "FALSE", "push_type", "schedule"};
        Bundle push = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            // Passing null for missing keeps every key, because equals(null) is false.
            if (!data[i].equals(missing)) push.putString(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aPushShowsANotificationThatOpensThePostLoggingInWithTheSavedCredentials() {
        ShadowNotificationManager notifications = receivePushWithout(null);
        assertEquals(1, notifications.getAllNotifications().size());
        // The notification's content intent is a PendingIntent, and the shadow exposes the intent
        // saved inside it.
        Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("schedule", open.getStringExtra("push_type"));

        // Credentials are saved in the preferences file first; the activity must then log in by
        // itself and fill the captions from the push.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).edit()
                .putString("username", "demo@example.com").putString("password", "secret").commit();
        PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
        TestSupport.await(() -> User.me != null && "Pushed post".equals(((EditText) post.findViewById(R.id.etFacebook)).getText().toString()));
        assertEquals("Pushed tweet", ((EditText) post.findViewById(R.id.etTwitter)).getText().toString());
        assertEquals("Pushed gram", ((EditText) post.findViewById(R.id.etInstagram)).getText().toString());
    }

    @Test
    public void aPushMissingAKeyShowsNoNotification() {
        // A push lacking empty_image posts no notification at all.
        assertTrue(receivePushWithout("empty_image").getAllNotifications().isEmpty());
    }
}
