package com.fc2.blog9.zze128.fgctimesignalx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/** Helpers shared by the job tests. */
final class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user's settings (PreferenceManager's default file). */
    static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runtime state and the copies written by syncCopySettings. */
    static SharedPreferences copies() {
        return app().getSharedPreferences("PREF_FGCTIMESIGNALX", Context.MODE_PRIVATE);
    }

    static ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String onlyNotificationText() {
        List<Notification> shown = notifications();
        if (shown.size() != 1) throw new AssertionError("notifications shown: " + shown.size());
        return String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The next of the given HHMM times after now, as the alarm is set (seconds zeroed). */
    static Calendar nextTableTime(Calendar now, int... times) {
        Calendar next = (Calendar) now.clone();
        int nowHourMin = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        int time = times[0];
        for (int t : times) {
            if (t > nowHourMin) { time = t; break; }
        }
        if (time <= nowHourMin) next.add(Calendar.DATE, 1);
        next.set(Calendar.HOUR_OF_DAY, time / 100);
        next.set(Calendar.MINUTE, time % 100);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next;
    }

    static int[] hourly() {
        int[] times = new int[24];
        for (int h = 0; h < 24; h++) times[h] = h * 100;
        return times;
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private TestSupport() {
    }
}
