/*
 * Handles a touch by showing a randomly chosen touch message as a notification, then finishes at
 * once without a layout of its own. Each launch loads settings, adds one to the stored touch
 * counter and saves it; only counts 1 to 3 show a notification. The notification uses the copy
 * settings written by AppSettings.syncCopySettings, not the live ones, and is scheduled to close
 * after the copied display time.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class TouchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings appSettings = new AppSettings();

        Log.d("FGCTimeSignalX","*** TouchActivity");
        //少し待ってから処理
        try{
            // Blocks the main thread for 400 ms before loading; an interrupt just ends the wait
            // early.
            Thread.sleep(400);
        }catch(InterruptedException e){}

        //準備
        appSettings.loadSetting(this);
        int nextCnt = appSettings.getTouchCnt() + 1;
        int preSoundEnable = 0;
        // The notifier takes sound as an int, so the copied flag becomes 1 or 0.
        if(appSettings.getCopySoundEnable()) preSoundEnable = 1;
        boolean preDisableFullScreenIntent = appSettings.getCopyDisableFullScreenIntent();
        // Returns the stored table, or an empty one whose getTouchMsg gives the default resource
        // string.
        TimeTable timetable = new TimeTable().loadData(this);
        FgcDataTS fgcdatats = new FgcDataTS().loadData(this);
        Log.d("FGCTimeSignalX","fgcdatats: " + fgcdatats.getFreetGirl());

        if(nextCnt <= 3) {
            String msgWk = timetable.getTouchMsg(this);
            Log.d("FGCTimeSignalX","msgWk＝" + msgWk);
            if(msgWk.equals("") == false) {
                // API 24 and later get the remote-view notification, older versions the big-text
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    TimeSignalNotifier.showRemoteViewNotification(this, 0, 2, preSoundEnable, preDisableFullScreenIntent, fgcdatats, msgWk);
                }
                else {
                    TimeSignalNotifier.showBigTextNotification(this, 0, 2, preSoundEnable, preDisableFullScreenIntent, fgcdatats, msgWk);
                }
                TimeSignalNotifier.scheduleCancel(this, appSettings.getCopyDisplayTime());
            } //メッセージが取得できた場合
        }
        else{
            Log.d("FGCTimeSignalX","さわりすぎ touchCnt=" + nextCnt);
        }

        //タッチ回数を保存
        appSettings.updateTouchCnt(nextCnt);
        finish();
    }
}
