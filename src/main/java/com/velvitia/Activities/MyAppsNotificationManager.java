package com.velvitia.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.velvitia.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts, updates and cancels the app's notifications. Channel ids are string resources: the int
 * channel arguments are resource ids such as R.string.NEWS_CHANNEL_ID, and the forms without one
 * post on that news channel.
 */
public class MyAppsNotificationManager {
    private static final String TAG = MyAppsNotificationManager.class.getSimpleName();
    private static MyAppsNotificationManager instance;
    private final Context context;
    private final NotificationManagerCompat notificationManager;

    private MyAppsNotificationManager(Context context) {
        this.context = context;
        notificationManager = NotificationManagerCompat.from(context);
    }

    public static synchronized MyAppsNotificationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new MyAppsNotificationManager(app);
        }
        return instance;
    }

    public void registerNotificationChannelChannel(String channelId, String channelName, String channelDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public void triggerNotification(Class resultActivity, String contentTitle, String contentText, String tickerText,
                                    String imageUrl, int notificationID, boolean customsound, int s_icon, int channelID) {
        notify(activityIntent(resultActivity, notificationID), context.getString(channelID), contentTitle, contentText,
                tickerText, imageUrl, notificationID, customsound, s_icon);
    }

    public void triggerNotification(Class resultActivity, String contentTitle, String contentText, String tickerText,
                                    String imageUrl, int notificationID, boolean customsound, int s_icon) {
        triggerNotification(resultActivity, contentTitle, contentText, tickerText, imageUrl, notificationID,
                customsound, s_icon, R.string.NEWS_CHANNEL_ID);
    }

    /**
     * Tapping it opens resultActivity above its parent activities (the manifest's parentActivityName).
     */
    public void triggerNotificationWithBackStack(Class resultActivity, String contentTitle, String contentText,
                                                 String tickerText, String imageUrl, int notificationID,
                                                 boolean customsound, int s_icon, int channelID) {
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(new Intent(context, resultActivity))
                .getPendingIntent(notificationID, pendingIntentFlags());
        notify(pendingIntent, context.getString(channelID), contentTitle, contentText, tickerText, imageUrl,
                notificationID, customsound, s_icon);
    }

    /**
     * Replaces the notification with this id (on the news channel), with the picture when given.
     */
    public void updateWithPicture(Class resultActivity, String contentTitle, String contentText, String tickerText,
                                  int notificationID, String imageUrl, int s_icon) {
        notify(activityIntent(resultActivity, notificationID), context.getString(R.string.NEWS_CHANNEL_ID),
                contentTitle, contentText, tickerText, imageUrl, notificationID, false, s_icon);
    }

    public void cancelNotification(int notificationID) {
        notificationManager.cancel(notificationID);
    }

    private PendingIntent activityIntent(Class resultActivity, int notificationID) {
        Intent intent = new Intent(context, resultActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, notificationID, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Posts at once without a picture; with an image URL the picture is fetched off the main thread
     * and the notification posted from the main thread once it is there (without it when it fails).
     */
    private void notify(PendingIntent pendingIntent, String channelId, String contentTitle, String contentText,
                        String tickerText, final String imageUrl, final int notificationID, boolean customsound,
                        int s_icon) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(s_icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (customsound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (imageUrl == null || imageUrl.length() == 0) {
            notificationManager.notify(notificationID, builder.build());
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap picture = null;
                try {
                    URLConnection connection = new URL(imageUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    picture = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e(TAG, "picture not loaded: " + imageUrl, e);
                }
                if (picture != null) {
                    builder.setLargeIcon(picture)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.notify(notificationID, builder.build());
                    }
                });
            }
        }.start();
    }
}
