/*
 * Turns each incoming data message into a system notification. onMessageReceived reads the keys
 * "title", "body1", "body2", "image1", "image2" and "click_action" and passes them to
 * sendNotification. sendNotification picks the tap target, downloads both images through Utility,
 * creates the notification channel on Android O and later, and posts the notification. A missing
 * key arrives as null and is handled as an absent value.
 */
package com.apps.calendar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.apps.calendar.utils.Utility;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class HolidayFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    /**
     * Instance fields, overwritten by each message. bitmapSmall becomes the large icon, and
     * bitmapLarge becomes the expanded picture.
     */
    Bitmap bitmapSmall, bitmapLarge;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body1"),
                remoteMessage.getData().get("body2"),
                remoteMessage.getData().get("image1"), remoteMessage.getData().get("image2"),
                remoteMessage.getData().get("click_action"));
    }

    private void sendNotification(String title, String body1, String body2, String img1,
                                  String img2, String click_action) {
        Intent intent;


        // A non-empty click_action opens whatever handles that action, with the title, body2 and
        // both image URLs as extras. Otherwise MainActivity opens with no extras.
        if (click_action != null && click_action.length() > 0) {
            intent = new Intent(click_action);
            intent.putExtra("title", title);
            intent.putExtra("body", body2);
            intent.putExtra("imageS", img1);
            intent.putExtra("imageL", img2);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        bitmapSmall = Utility.getBitmapfromUrl(img1);
        bitmapLarge = Utility.getBitmapfromUrl(img2);

        // The request code is fixed at 0 and FLAG_UPDATE_CURRENT is set, so a newer message
        // replaces the extras of an earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder below, or the notification is
            // not shown on Android O and later.
            String channelId = "my_channel_id_01";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Holiday Notifications",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Channel description");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_id_01")
                .setLargeIcon(bitmapSmall)          // large icon
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title != null ? Html.fromHtml(title) : null) // title for notification
                .setContentText(body1 != null ? Html.fromHtml(body1) : null)// message for notification
                .setAutoCancel(true) // clear notification after click
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The big-picture style is added only when the second image could be loaded. Otherwise the
        // notification shows plain text.
        if (bitmapLarge != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmapLarge));
        }

        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
