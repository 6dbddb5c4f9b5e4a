/*
 * Handles each alarm broadcast. It reads the saved copy settings, and it rebuilds and saves the
 * time-signal data and time table when the stored data can't be read. Only while the screen is
 * interactive does it show a notification for the current time. Either way it then computes the
 * next alarm time into the same Calendar, schedules it through TimeSignalNotifier and records it
 * with updateAlarmStatus, so each alarm sets up the one after it. getMsg must run before
 * getNextAlarmTime, because after that call the Calendar no longer holds the current time.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int alarmDelay;

        AppSettings mSetting = new AppSettings();

        Log.d("FGCTimeSignalX", "AlarmReceiver アラームを受信しました : ");

        mSetting.loadSetting(context);

        Log.d("FGCTimeSignalX", "CpyDisableFSI=" + mSetting.getCopyDisableFullScreenIntent());
        // TimeSignalNotifier takes these flags as ints, so true maps to 1 and false to 0.
        int soundEnable = mSetting.getCopySoundEnable() ? 1 : 0;
        alarmDelay = mSetting.getCopyAlarmDelay() ? 1 : 0;

        boolean disableFullScreen = mSetting.getCopyDisableFullScreenIntent();
        mSetting.updateTouchCnt(0);  // タッチ回数を0に戻す

        // 次回分、できるだけ直近にアラームを設定
        Calendar calendar = Calendar.getInstance();

        // The table and data are read back from what saveData stored earlier, for example in
        // AutoExecActivity or in the rebuild below.
        TimeTable mTimeTable = new TimeTable().loadData(context);

        FgcDataTS mFgcDataTS = new FgcDataTS().loadData(context);

        Log.d("FGCTimeSignalX", "fgcdatats: " + mFgcDataTS.getFreetGirl());
        // 時報データが読み込めない場合はデータを作り直す
        if (mFgcDataTS.getFreetGirl() == null) {
            Log.d("FGCTimeSignalX", "シリアライズ読み込み不可のためデータを更新し直す 対象:" + mSetting.getCopySelfFleetGirl());

            mFgcDataTS.init(context, mSetting.getCopySelfFleetGirl());
            mFgcDataTS.saveData(context);

            mTimeTable.init(
                    mFgcDataTS.getReportTime(),
                    mFgcDataTS.getVoiceTable()
            );
            mTimeTable.saveData(context);

        }

        PowerManager powerManager;
        boolean screenOn;

        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20, one level above KITKAT; older devices fall back to
        // isScreenOn.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            Log.d("FGCTimeSignalX", "KITKAT以上");
            screenOn = powerManager.isInteractive();
        } else {
            Log.d("FGCTimeSignalX", "KITKAT未満");
            screenOn = powerManager.isScreenOn();
        }

        Log.d("FGCTimeSignalX", "isInteractive＝" + screenOn);
        if (screenOn) {
            //  画面On中なら画面は開かずに通知を出す

            String msgWk;

            msgWk = mTimeTable.getMsg(calendar, mSetting.getCopyMarginMin());
            Log.d("FGCTimeSignalX", "msgWk＝" + msgWk);

            // getMsg returns an empty string when there is no message for this time, and then
            // neither a notification nor a cancel is scheduled.
            if (!msgWk.equals("")) {   // 通知出す場合

                // From API 24 the RemoteViews layout is used; older versions get the big-text
                // style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TimeSignalNotifier.showRemoteViewNotification(context, 0, 1, soundEnable, disableFullScreen, mFgcDataTS, msgWk);
                } else {
                    TimeSignalNotifier.showBigTextNotification(context, 0, 1, soundEnable, disableFullScreen, mFgcDataTS, msgWk);
                }

                TimeSignalNotifier.scheduleCancel(context, mSetting.getCopyDisplayTime());
                TimeSignalNotifier.setDisplayTime(mSetting.getCopyDisplayTime());
            }
        }  // if (screenOn)

        // getNextTable picks the next entry from the current time, and getNextAlarmTime puts that
        // entry's time into calendar, which setAlarm, dispTime and formatDateTime then read.
        mTimeTable.getNextAlarmTime(mTimeTable.getNextTable(calendar), calendar);
        TimeSignalNotifier.setAlarm(context, alarmDelay, calendar);        // 次回のアラーム設定

        Log.d("FGCTimeSignalX", "次回アラーム: " + mTimeTable.dispTime(calendar));

        Log.d("FGCTimeSignalX", "onReceive mSetting: " + mSetting.getSelectedFreetGirl() + " " + mSetting.getLastUpdate());

        // アラーム状態を保存
        mSetting.updateAlarmStatus(TimeSignalNotifier.formatDateTime(calendar));

    }
}
