/*
 * Runs without a screen of its own. When the settings hold a selection, it rebuilds the
 * time-signal data and time table from it, schedules the first alarm, saves and syncs the settings
 * and shows a welcome notification; otherwise it shows an error toast. In both cases the activity
 * finishes straight away.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class AutoExecActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppSettings mSetting = new AppSettings();
        Log.d("FGCTimeSignalX", "AutoExecActivity" );

        mSetting.loadSetting( this );

        int alarmDelay = 0;

        // With no selection there is nothing to build a table from, so no alarm is set.
        if (mSetting.getSelectedFreetGirl() == null) {
            String msg = getString(R.string.msg_autoexec_err);
            Toast.makeText(AutoExecActivity.this, msg, Toast.LENGTH_LONG).show();
        } else {
            FgcDataTS mFgcDataTS = new FgcDataTS();
            mFgcDataTS.init( this, mSetting.getSelectedFreetGirl() );
            mFgcDataTS.saveData( this );

            // 次回分、できるだけ直近にアラームを設定
            Calendar calendar = Calendar.getInstance();
            TimeTable mTimeTable = new TimeTable();

            // Reads the live setting rather than the copy, since the copies are only synced
            // further down.
            alarmDelay = mSetting.getAlarmDelay() == true ? 1 : 0;
            Log.d("FGCTimeSignalX", "アラーム設定1"+ mFgcDataTS.getReportTime() + "*" + mFgcDataTS.getVoiceTable());

            mTimeTable.init( mFgcDataTS.getReportTime(), mFgcDataTS.getVoiceTable() );
            mTimeTable.saveData(this);      // TimeTableインスタンスを保持する

            // getNextAlarmTime writes the next alarm time into calendar, which is then passed to
            // setAlarm and formatDateTime.
            mTimeTable.getNextAlarmTime( mTimeTable.getNextTable( calendar ), calendar );    // 次回の時報テーブル番号を取得 ＆ アラーム時間を取得
            TimeSignalNotifier.setAlarm(this, alarmDelay, calendar);     //　次回のアラーム設定

            // アラーム状態を保存
            mSetting.updateAlarmStatus(TimeSignalNotifier.formatDateTime(calendar));

            mSetting.setSelectedFreetGirl(mSetting.getSelectedFreetGirl());
            mSetting.saveSettings();    // 直にsave
            // Syncing right after saving makes getCopyDisableFullScreenIntent on the next line,
            // and the copy values AlarmReceiver reads later, match what was just saved.
            mSetting.syncCopySettings();    // これも直に実行
            boolean disableFullScreen = mSetting.getCopyDisableFullScreenIntent();
            Log.d("FGCTimeSignalX", "設定更新＝" + mSetting.getLastUpdate());

            String welcomeMsg;

            welcomeMsg = mFgcDataTS.getWelcomeMsg();
            // Falls back to a default text when the data has no welcome message.
            if (welcomeMsg == null) {
                welcomeMsg = getString(R.string.msg_welcome_default);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // Passes -1 where AlarmReceiver passes its 0/1 sound flag.
                TimeSignalNotifier.showRemoteViewNotification(this, 0, 0, -1, disableFullScreen, mFgcDataTS, welcomeMsg);

            } else {

                TimeSignalNotifier.showBigTextNotification(this, 0, 0, -1, disableFullScreen, mFgcDataTS, welcomeMsg);

            }

            Log.d("FGCTimeSignalX", " mSetting.getDisplayTime()＝" + mSetting.getDisplayTime() );

        }

        // Reached on both branches, so this activity never stays on screen.
        finish();

    }

}
