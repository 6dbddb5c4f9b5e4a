/*
 * Checks TimeTable's time rules on fixed calendar days set 30 seconds past the minute, with
 * entries split by TimeSignalNotifier.splitVoiceEntries from lines of the form "HHMM text". A 9999
 * entry becomes a touch message, not a table time. The tests cover the next slot index with
 * wrap-around, the message window after a slot, rolling an alarm into the next day or year, and
 * the default touch message.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The time rules the alarm path rests on. */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    /**
     * Fills parallel time and text arrays sized to the line count, then initialises the table from
     * them. Only real times end up in timeMN.
     */
    private static TimeTable table(String... lines) {
        String[] times = new String[lines.length];
        String[] texts = new String[lines.length];
        TimeSignalNotifier.splitVoiceEntries(lines, times, texts);
        TimeTable table = new TimeTable();
        table.init(times, texts);
        return table;
    }

    private static Calendar at(int day, int hour, int minute) {
        // The 30 seconds let the alarm tests show that computed times come out on whole minutes.
        return new GregorianCalendar(2026, Calendar.DECEMBER, day, hour, minute, 30);
    }

    @Test
    public void nextTableFollowsTheCurrentSlotAndWrapsAfterTheLast() {
        TimeTable table = table("0700 a", "9999 touch", "1200 b", "1800 c");
        assertArrayEquals(new String[]{"0700", "1200", "1800"}, table.timeMN);
        assertArrayEquals(new String[]{"touch"}, table.touchMsgText);

        // At 05:00 the next slot is 0700 at index 0. At 07:00 that slot counts as reached, so
        // index 1 follows. After 1800 the index wraps to 0.
        assertEquals(0, table.getNextTable(at(16, 5, 0)));
        assertEquals(1, table.getNextTable(at(16, 7, 0)));
        assertEquals(2, table.getNextTable(at(16, 12, 59)));
        assertEquals(0, table.getNextTable(at(16, 23, 30)));
    }

    @Test
    public void messageOnlyWithinTheMarginAfterATableTime() {
        TimeTable table = table("0900 nine", "1158 late");
        // With margin 5, the 0900 text is returned from 09:00 through 09:05. At 09:06 or 08:59 the
        // result is empty.
        assertEquals("nine", table.getMsg(at(16, 9, 0), 5));
        assertEquals("nine", table.getMsg(at(16, 9, 5), 5));
        assertEquals("", table.getMsg(at(16, 9, 6), 5));
        assertEquals("", table.getMsg(at(16, 8, 59), 5));
        // 12:03 is five minutes after 11:58, so the window runs across the hour.
        assertEquals("late", table.getMsg(at(16, 12, 3), 5));
        // A zero margin leaves no window one minute after the slot.
        assertEquals("", table.getMsg(at(16, 9, 1), 0));
    }

    @Test
    public void nextAlarmTimeMovesToTomorrowOnceTheTimeIsReached() {
        TimeTable table = table("0000 midnight", "1200 noon");
        Calendar calendar = at(16, 23, 30);
        // At 23:30 the next slot is index 0, 0000, which has already passed today, so the calendar
        // moves to 00:00 the next day.
        table.getNextAlarmTime(table.getNextTable(calendar), calendar);
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 0, 0, 0).getTime(), calendar.getTime());

        calendar = at(31, 12, 0);
        // The noon slot has been reached on the year's last day, so the result rolls into the next
        // year.
        table.getNextAlarmTime(1, calendar);
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 1, 12, 0, 0).getTime(), calendar.getTime());

        calendar = at(16, 11, 59);
        // At 11:59:30 noon is still ahead, so the same day's 12:00:00 is kept.
        table.getNextAlarmTime(1, calendar);
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 16, 12, 0, 0).getTime(), calendar.getTime());
    }

    @Test
    public void touchMessageFallsBackToTheDefaultAndABlankLineSplitsToNothing() {
        // A table without a 9999 line has no touch text, so getTouchMsg returns the app's default
        // string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_touchmsg_default),
                table("0700 a").getTouchMsg(RuntimeEnvironment.getApplication()));

        String[] times = new String[1];
        String[] texts = new String[1];
        // An empty line leaves both slots null rather than filling them.
        TimeSignalNotifier.splitVoiceEntries(new String[]{""}, times, texts);
        assertNull(times[0]);
        assertNull(texts[0]);
    }
}
