/*
 * Drives the app through Robolectric activities and shadow system services, and checks what
 * starting, stopping, a fired alarm, a tap and auto start leave behind: data files in the app's
 * files directory, saved preferences, the one scheduled RTC_WAKEUP alarm and the posted
 * notification. Most tests start a girl through startWith, which picks a spinner entry and clicks
 * Start. They then compare the alarm's trigger time with the next table time computed from the
 * current clock. An alarm firing is simulated by sending its scheduled PendingIntent and idling.
 * Notification removal is checked by advancing the main looper ten seconds.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import static com.fc2.blog9.zze128.fgctimesignalx.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Start, stop, the alarm, the tap reaction and the auto start. */
@RunWith(RobolectricTestRunner.class)
public class TimeSignalTest {

    /**
     * The shadow of the system AlarmManager reads back what the code scheduled and gives access to
     * the PendingIntent the tests send.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Gives the state right after a start. Index 0 is the girl the tests then expect to be saved
     * as ひより.
     */
    private static MainActivity startWith(int girl) {
        MainActivity main = launchMain().get();
        ((Spinner) main.findViewById(R.id.spnFleetGirl)).setSelection(girl);
        main.findViewById(R.id.btnStart).performClick();
        return main;
    }

    /**
     * Requires exactly one scheduled alarm, of type RTC_WAKEUP. Its trigger time is compared as
     * formatDateTime text, so the check is only as fine as that text.
     */
    private static void assertAlarmAt(Calendar expected) {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        assertEquals(TimeSignalNotifier.formatDateTime(expected), TimeSignalNotifier.formatDateTime(millis(scheduled.get(0).getTriggerAtMs())));
    }

    /**
     * Puts epoch milliseconds into a Calendar in the default time zone so they can be formatted
     * like the expected time.
     */
    private static Calendar millis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    @Test
    public void startSavesTheGirlSetsTheAlarmAndPostsHerWelcome() {
        MainActivity main = startWith(0);
        Calendar next = nextTableTime(Calendar.getInstance(), hourly());

        // A start must create both data files.
        assertTrue(new File(app().getFilesDir(), "TempData.dat").exists());
        assertTrue(new File(app().getFilesDir(), "TmpTime.dat").exists());
        assertAlarmAt(next);
        assertEquals(TimeSignalNotifier.formatDateTime(next), ((TextView) main.findViewById(R.id.txvNextAlarm)).getText().toString());
        // The chosen girl's name has to land in both preference sets, the one returned by
        // settings() and the one returned by copies().
        assertEquals("ひより", settings().getString("SELFLEETGIRL", null));
        assertEquals("ひより", copies().getString("SELFLEETGIRL", null));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("primary"));
        assertEquals("司令官、ひよりが時報を担当します！", onlyNotificationText());
        assertEquals("primary", notifications().get(0).getChannelId());
        // The welcome is posted with a full-screen intent.
        assertNotNull(notifications().get(0).fullScreenIntent);

        // After ten seconds of simulated main-looper time the welcome must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(notifications().isEmpty());

        // A girl without a welcome text gets the default one, and her own table's next time.
        ((Spinner) main.findViewById(R.id.spnFleetGirl)).setSelection(1);
        main.findViewById(R.id.btnStart).performClick();
        assertEquals(main.getString(R.string.msg_welcome_default), onlyNotificationText());
        // Index 1's table only holds 07:00, 12:00, 18:00 and 22:00, so the alarm moves to
        // whichever of these comes next.
        assertAlarmAt(nextTableTime(Calendar.getInstance(), 700, 1200, 1800, 2200));
    }

    @Test
    public void stopRemovesTheAlarm() {
        MainActivity main = startWith(0);

        main.findViewById(R.id.btnCancel).performClick();

        // Cancel clears the alarm, resets the next-alarm label and toasts the cancel message.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(main.getString(R.string.msg_alarm_unset), ((TextView) main.findViewById(R.id.txvNextAlarm)).getText().toString());
        assertEquals(main.getString(R.string.msg_mission_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAlarmPostsThisTimesMessageAndSetsTheNext() throws Exception {
        // A 59-minute margin puts every time of day within its hour's window.
        settings().edit().putString("MARGINMIN", "59").putBoolean("SOUNDENABLE", false).commit();
        startWith(0);
        // TOUCHCNT is set to 3 so the test can see the alarm reset it to 0.
        copies().edit().putString("TOUCHCNT", "3").commit();
        // The welcome is cleared first so that onlyNotificationText sees only the alarm's message.
        TimeSignalNotifier.cancelNotification(app());
        // The data files are rebuilt from the saved girl when they are missing.
        new File(app().getFilesDir(), "TempData.dat").delete();
        new File(app().getFilesDir(), "TmpTime.dat").delete();

        // Sending the scheduled PendingIntent simulates the alarm firing, and idle() lets the work
        // it starts finish.
        alarms().getScheduledAlarms().get(0).operation.send();
        idle();

        Calendar now = Calendar.getInstance();
        // The message names the current hour. This holds only because the 59-minute margin covers
        // every minute of the hour.
        assertEquals("司令官、" + now.get(Calendar.HOUR_OF_DAY) + "時になりました！", onlyNotificationText());
        // With sound off, setSilent(true) leaves the summary-only alert behaviour.
        assertEquals(Notification.GROUP_ALERT_SUMMARY, notifications().get(0).getGroupAlertBehavior());
        assertEquals("0", copies().getString("TOUCHCNT", null));
        assertTrue(new File(app().getFilesDir(), "TmpTime.dat").exists());
        Calendar next = nextTableTime(now, hourly());
        assertAlarmAt(next);
        // ALARMSTATUS holds the formatted next time, the same text the main screen shows.
        assertEquals(TimeSignalNotifier.formatDateTime(next), copies().getString("ALARMSTATUS", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(notifications().isEmpty());

        // With the screen off, nothing is posted, but the next alarm is still set.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // The alarm is fired again, this time with the screen non-interactive.
        alarms().getScheduledAlarms().get(0).operation.send();
        idle();
        assertTrue(notifications().isEmpty());
        // The alarm is rescheduled to the same next time as before.
        assertAlarmAt(next);
    }

    @Test
    public void tapPostsATouchMessageUpToThreeTimes() {
        // Before any start there is no table, so the default touch message is used.
        copies().edit().putString("TOUCHCNT", "0").commit();
        // setup() takes the activity through its lifecycle, so its tap reaction has already run
        // when the assertion follows.
        Robolectric.buildActivity(TouchActivity.class).setup();
        assertEquals(app().getString(R.string.msg_touchmsg_default), onlyNotificationText());

        startWith(0);
        copies().edit().putString("TOUCHCNT", "2").commit();
        TouchActivity touch = Robolectric.buildActivity(TouchActivity.class).setup().get();
        // Either of girl 0's two touch messages is accepted, because the test does not fix which
        // one is chosen.
        assertTrue(Arrays.asList("ひゃっ、くすぐったいです！", "司令官、お呼びですか？").contains(onlyNotificationText()));
        // The count goes from 2 to 3, and the activity finishes itself.
        assertEquals("3", copies().getString("TOUCHCNT", null));
        assertTrue(touch.isFinishing());

        TimeSignalNotifier.cancelNotification(app());
        Robolectric.buildActivity(TouchActivity.class).setup();
        // With the count already at 3, this tap posts nothing but still raises the count to 4.
        assertTrue("the fourth tap posts nothing", notifications().isEmpty());
        assertEquals("4", copies().getString("TOUCHCNT", null));
    }

    @Test
    public void autoStartWithoutASavedGirlOnlyToasts() {
        // No SELFLEETGIRL has been saved, so auto start can only report an error.
        AutoExecActivity auto = Robolectric.buildActivity(AutoExecActivity.class).setup().get();

        assertEquals(app().getString(R.string.msg_autoexec_err), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void autoStartSetsTheSavedGirlsAlarmAndPostsHerWelcome() {
        // Only the settings preferences hold the girl. Auto start has to copy her name into the
        // other set and rebuild the data files.
        settings().edit().putString("SELFLEETGIRL", "あおい").commit();

        AutoExecActivity auto = Robolectric.buildActivity(AutoExecActivity.class).setup().get();

        Calendar next = nextTableTime(Calendar.getInstance(), hourly());
        assertAlarmAt(next);
        assertTrue(new File(app().getFilesDir(), "TempData.dat").exists());
        assertTrue(new File(app().getFilesDir(), "TmpTime.dat").exists());
        assertEquals(TimeSignalNotifier.formatDateTime(next), copies().getString("ALARMSTATUS", null));
        assertEquals("あおい", copies().getString("SELFLEETGIRL", null));
        assertEquals("あおい、時報任務に着任しました。", onlyNotificationText());
        // The auto-start welcome goes to the xrestart channel, not to primary.
        assertEquals("xrestart", notifications().get(0).getChannelId());
        assertTrue(auto.isFinishing());
    }
}
