package com.fc2.blog9.zze128.fgctimesignalx;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 時報の通知・アラーム・ショートカットと文字列処理の共通処理
 */
public class TimeSignalNotifier {

    static final int NOTIFY_ID = 1;

    /**
     * One handler, so that a new display timer replaces the one still pending.
     */
    private static final Handler cancelHandler = new Handler(Looper.getMainLooper());

    /**
     * Seconds after which the system removes the notifications posted from now on (0: none).
     */
    private static int displayTime = 0;

    // ***********************************
    // [setAlarm]AlarmReceiverを呼ぶアラームを設定（1:遅延を許可 0:正確な時刻）
    // ***********************************
    static void setAlarm(Context context, int alarmDelay, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmDelay == 1) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent(context));
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent(context));
        }
    }

    static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // ***********************************
    // [formatDateTime]アラーム表示用の日時
    // ***********************************
    static String formatDateTime(Calendar calendar) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(calendar.getTime());
    }

    // ***********************************
    // [通知]RemoteViews版（Android N以降）
    // kind 2:あいさつ・タッチ 1:時報 0:自動起動(xrestart)
    // ***********************************
    static void showRemoteViewNotification(Context context, int requestCode, int kind, int sound,
                                           boolean disableFullScreenIntent, FgcDataTS fgcData, String message) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);
        views.setImageViewResource(R.id.imgIcon, iconOf(fgcData));
        views.setTextViewText(R.id.txvName, fgcData.getFreetGirl());
        views.setTextViewText(R.id.txvMessage, message);
        notify(context, newBuilder(context, requestCode, kind, sound, disableFullScreenIntent, fgcData, message)
                .setCustomContentView(views));
    }

    // ***********************************
    // [通知]BigTextStyle版（Android N未満）
    // ***********************************
    static void showBigTextNotification(Context context, int requestCode, int kind, int sound,
                                        boolean disableFullScreenIntent, FgcDataTS fgcData, String message) {
        notify(context, newBuilder(context, requestCode, kind, sound, disableFullScreenIntent, fgcData, message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    private static NotificationCompat.Builder newBuilder(Context context, int requestCode, int kind, int sound,
                                                         boolean disableFullScreenIntent, FgcDataTS fgcData, String message) {
        // タップでTouchActivity
        Intent intent = new Intent(context, TouchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent touchIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (kind == 0) ? "xrestart" : "primary")
                .setSmallIcon(iconOf(fgcData))
                .setContentTitle(fgcData.getFreetGirl())
                .setContentText(message)
                .setContentIntent(touchIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (sound == 1) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            builder.setSilent(true);
        }
        //ポップアップ表示
        if (!disableFullScreenIntent) {
            builder.setFullScreenIntent(touchIntent, true);
        }
        if (displayTime > 0) {
            builder.setTimeoutAfter(displayTime * 1000L);
        }
        return builder;
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    // アイコンが無い場合（データ読み込み不可）はアプリのアイコン
    private static int iconOf(FgcDataTS fgcData) {
        return (fgcData.getIconId() != 0) ? fgcData.getIconId() : R.drawable.ic_launcher;
    }

    static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ID);
    }

    // ***********************************
    // [scheduleCancel]表示時間（秒）後に通知を消す
    // ***********************************
    static void scheduleCancel(Context context, int seconds) {
        final Context appContext = context.getApplicationContext();
        cancelHandler.removeCallbacksAndMessages(null);
        cancelHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelNotification(appContext);
            }
        }, seconds * 1000L);
    }

    // ***********************************
    // [setDisplayTime]以後の通知はこの秒数でシステムが消す
    // ***********************************
    static void setDisplayTime(int seconds) {
        displayTime = seconds;
    }

    static void showSnackbar(View view, int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // ***********************************
    // [createShortcut]ホーム画面にTouchActivityのショートカット（Android O未満）
    // mode 1:艦娘名 0:アプリ名
    // ***********************************
    @SuppressWarnings("deprecation")
    static void createShortcut(Context context, int mode, FgcDataTS fgcData) {
        Intent shortcutIntent = new Intent(context, TouchActivity.class).setAction(Intent.ACTION_MAIN);
        Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                (mode == 1) ? fgcData.getFreetGirl() : context.getString(R.string.app_name));
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconOf(fgcData)));
        context.sendBroadcast(installIntent);
    }

    // ***********************************
    // [splitVoiceEntries]「HHMM テキスト」を時間とテキストに分ける（短い行はnullのまま）
    // ***********************************
    static void splitVoiceEntries(String[] lines, String[] times, String[] texts) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() >= 5) {
                times[i] = lines[i].substring(0, 4);
                texts[i] = lines[i].substring(5);
            }
        }
    }

    static boolean isInteger(String str) {
        return str.matches("[0-9]+");
    }

    // ***********************************
    // [formatHourMinute]ゼロ埋めの「HHMM」
    // ***********************************
    static String formatHourMinute(int hour, int minute) {
        return String.format(Locale.US, "%02d%02d", hour, minute);
    }
}
