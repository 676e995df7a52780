/*
 * Builds and posts the player's two notifications, one plain and one with an expanded custom
 * layout, each reading its title from the static Main2Activity.songName1 at the moment of the
 * call. Both public methods share builder(), which sets the icon, the channel and a tap intent
 * that reopens Main2Activity, and manager(), which makes sure the channel exists before each
 * notify.
 */
package com.fenmero.bobmarley;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Posts the player's two notifications with the current title (Main2Activity.songName1); a tap on
 * either opens the player.
 */
public class NotificationGenerator {
    private static final String CHANNEL_ID = "player";
    /**
     * Two fixed, distinct ids let both notifications show side by side, and each later notify with
     * the same id replaces the earlier one instead of adding another.
     */
    static final int NOTIFICATION_ID_OPEN_ACTIVITY = 9;
    static final int NOTIFICATION_ID_CUSTOM_BIG = 10;

    public static void openActivityNotification(Context context) {
        NotificationCompat.Builder builder = builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(Main2Activity.songName1);
        manager(context).notify(NOTIFICATION_ID_OPEN_ACTIVITY, builder.build());
    }

    public static void CudtomBigNotification(Context context) {
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.notification_big);
        expandedView.setTextViewText(R.id.notification_title, Main2Activity.songName1);
        NotificationCompat.Builder builder = builder(context)
                .setContentTitle(Main2Activity.songName1)
                .setCustomBigContentView(expandedView);
        manager(context).notify(NOTIFICATION_ID_CUSTOM_BIG, builder.build());
    }

    private static NotificationCompat.Builder builder(Context context) {
        Intent intent = new Intent(context, Main2Activity.class);
        // Both notifications pass request code 0 and an equal intent, so the system hands back one
        // shared PendingIntent for them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_circle_outline_white_48dp)
                .setContentIntent(pendingIntent);
    }

    private static NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not change its importance, so repeating
        // this before every notify leaves the channel as it was first made.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        return manager;
    }
}
