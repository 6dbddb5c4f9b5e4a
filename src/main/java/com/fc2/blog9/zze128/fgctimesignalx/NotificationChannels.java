/*
 * Registers the app's two notification channels with the system: primary with high importance and
 * xrestart with low importance, and neither shows a launcher badge.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 本アプリでは通知チャンネルは下記の２種類存在する
 *
 * ・通知(チャンネルID:primary)
 * ・xrestart(チャンネルID:xrestart)
 */
public class NotificationChannels {
    /**
     * NotificationChannel exists only from API 26, so callers must check the version before
     * calling. Calling again with the same IDs creates no duplicates; the system updates the name
     * and description of an existing channel but keeps its importance.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannels(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        //------------------------------------------------------------------
        // 通常の通知
        //------------------------------------------------------------------
        final NotificationChannel mChannel = new NotificationChannel(
                "primary",
                context.getString(R.string.notify_channel_name),
                NotificationManager.IMPORTANCE_HIGH);

        mChannel.setShowBadge(false);
        mChannel.setDescription(context.getString(R.string.notify_channel_description));

        notificationManager.createNotificationChannel(mChannel);

        //------------------------------------------------------------------
        // xrestart用の通知
        //------------------------------------------------------------------
        final NotificationChannel xChannel = new NotificationChannel(
                "xrestart",
                context.getString(R.string.notify_channel_name_xrestart),
                NotificationManager.IMPORTANCE_LOW);

        xChannel.setShowBadge(false);
        xChannel.setDescription(context.getString(R.string.notify_channel_xrestart_description));

        notificationManager.createNotificationChannel(xChannel);
    }
}
