/*
 * Posts one system notification for a message that opens the given intent when tapped.
 * showNotificationMessage drops empty messages, wraps the intent in a PendingIntent and hands a
 * new builder to showSmallNotification. showSmallNotification builds an inbox-style notification,
 * timed from the timestamp string, and posts it under Config.NOTIFICATION_ID. Because that id is
 * fixed, each new notification replaces the one before it.
 */
package com.meldanor.elephant.commonClasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.meldanor.elephant.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationUtils {
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; an unparseable string prints
     * the stack trace and yields 0.
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Displays notification based on parameters
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {

        if (TextUtils.isEmpty(message))
            return;

        final int icon = R.drawable.logo_top;

        // The request code is the low 32 bits of the current milliseconds, so calls at different
        // times get separate PendingIntents; with FLAG_UPDATE_CURRENT, a matching code has its
        // extras replaced.
        int requestCode = (int) System.currentTimeMillis();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

            showSmallNotification(mBuilder, icon, title, message, timeStamp, resultPendingIntent);


    }



    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent) {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Notification notification;
        // setWhen and setSmallIcon are each called twice; the later calls, with the parsed
        // timestamp and logo_top, are the ones that take effect.
        notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(inboxStyle)
                .setWhen(getTimeMilliSec(timeStamp))
                .setSmallIcon(R.drawable.logo_top)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setContentText(message)
                .build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(Config.NOTIFICATION_ID, notification);
    }
}
