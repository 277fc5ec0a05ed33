/*
 * Receives Firebase Cloud Messaging messages and turns those carrying a data payload into a local
 * notification that opens PostActivity. onMessageReceived picks a title and body, preferring the
 * notification payload over built-in defaults. It then hands the data map as JSON to
 * handleDataMessage, which copies the post fields into intent extras and passes the intent to
 * showNotificationMessage. Errors at each stage are logged, and the message is then dropped.
 */
package com.meldanor.elephant.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meldanor.elephant.calendar.PostActivity;
import com.meldanor.elephant.commonClasses.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FCM Service";


    /**
     * Replaced with a new instance for each notification shown, so nothing carries over between
     * messages.
     */
    private NotificationUtils notificationUtils;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null)
            return;
        // Used only when the message has no notification payload.
        String title= "You have a new post ready";
        String message= "Click here to post your scheduled content";




        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message= remoteMessage.getNotification().getBody();

        }

        // Check if message data

        if (remoteMessage.getData().size() > 0) {

            // Only a non-empty data payload leads to a notification. A message with just a
            // notification payload sets the title and body and then ends here.
            Map<String, String> data=remoteMessage.getData();

            try {
                // The map becomes a JSONObject so handleDataMessage can read its fields with
                // getString.
                JSONObject json= new JSONObject(data);
                handleDataMessage(json,title,message);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());

                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDeletedMessages() {
        // Only defers to the base class; nothing local happens when pending messages are dropped.
        super.onDeletedMessages();
    }

    private void handleDataMessage(JSONObject json,String notification_title, String notification_message) {

        try {
            // getString throws JSONException when a key is absent, so all eleven keys must be
            // present or no notification is shown.
            String id= json.getString("id");
            String image_url=json.getString("image_url");
            String instagram_text=json.getString("instagram_text");
            String twitter_text= json.getString("twitter_text");
            String facebook_text= json.getString("facebook_text");
            String user_id= json.getString("user_id");
            String business_id= json.getString("business_id");
            String post_date= json.getString("post_date");
            String state= json.getString("state");
            String empty_image= json.getString("empty_image");
            String push_type= json.getString("push_type");

            Intent resultIntent;

            // Every branch targets PostActivity. schedule, approved, unapproved and deleted pass
            // push_type through, and any other value is sent as "default".
            switch (push_type){

                case "schedule":
                    resultIntent= new Intent(getApplicationContext(), PostActivity.class);
                    resultIntent. putExtra("push_type", push_type);
                    break;

                case "approved":
                    resultIntent= new Intent(getApplicationContext(), PostActivity.class);
                    resultIntent. putExtra("push_type", push_type);
                    break;

                case "unapproved":
                    resultIntent= new Intent(getApplicationContext(), PostActivity.class);
                    resultIntent. putExtra("push_type", push_type);
                    break;

                case "deleted":
                    resultIntent= new Intent(getApplicationContext(), PostActivity.class);
                    resultIntent. putExtra("push_type", push_type);
                    break;

                default:
                    resultIntent= new Intent(getApplicationContext(), PostActivity.class);
                    resultIntent. putExtra("push_type", "default");


            }

            // Only the message body goes into the extras; the title is used just for the
            // notification itself.
            resultIntent.putExtra("message", notification_message);
            resultIntent.putExtra("id", id);
            resultIntent.putExtra("image_url", image_url);
            resultIntent.putExtra("instagram_text", instagram_text);
            resultIntent.putExtra("twitter_text", twitter_text);
            resultIntent.putExtra("facebook_text", facebook_text);
            resultIntent.putExtra("user_id", user_id);
            resultIntent.putExtra("business_id", business_id);
            resultIntent.putExtra("post_date", post_date);
            resultIntent.putExtra("state", state);
            resultIntent.putExtra("empty_image", empty_image);

            // post_date is handed over as the notification's timestamp string.
            showNotificationMessage(getApplicationContext(), notification_title, notification_message,post_date, resultIntent);



        }
        catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // NEW_TASK together with CLEAR_TASK clears the target task before PostActivity starts, so
        // it opens as the only activity there.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }





}
