/*
 * Keeps the app's settings in memory and saves them to two SharedPreferences stores. The default
 * preferences hold the user settings and the last run version. The store named PREF_FGCTIMESIGNALX
 * holds the alarm status, when it was last updated, the touch counter, and a copy of six of the
 * user settings. loadSetting must be called first: it binds both stores and fills every field, and
 * the save and update methods throw NullPointerException before that. setSelectedFreetGirl changes
 * memory only until saveSettings runs, while syncCopySettings copies the live settings into the
 * copy fields and the second store, where TouchActivity reads them.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

/**
 * 設定保持クラス
 */
public class AppSettings {

    /**
     * Bound by loadSetting and null before then; saveAppVersion and saveSettings write through it.
     */
    private SharedPreferences defaultPrefs;
    /**
     * Bound by loadSetting and null before then; the update methods and syncCopySettings write
     * through it.
     */
    private SharedPreferences appPrefs;

    /**
     * Read from LASTEXECVER with 0 when nothing is stored, and written only by saveAppVersion, not
     * by saveSettings.
     */
    private int lastExecVer; //最後に起動されたバージョン


    //pref_default
    private String  selectedFreetGirl = null; //選択中の艦娘
    /**
     * Stored as a string, so loadSetting parses it and saveSettings writes it back with
     * Integer.toString.
     */
    private int marginMin = 5; //時間外通知有効時間
    private int displayTime = 10; //通知表示時間
    private boolean soundEnable = true; //サウンド有効無効
    private boolean alarmDelay = true; //アラーム無効を許可するかどうか
    private boolean zeroLimiter = true; //0limitter
    private boolean iconNameMode = true; //通知領域アイコン表記設定
    private boolean disableFullScreenIntent = false; //フルスクリーンインテント表示無効

    //pref_FGCTIMESIGNALX
    private String alarmStatus = PrefDefaults.defaultAlarmStatus; //アラームステータス
    /**
     * Text from TimeSignalNotifier.formatDateTime, always written in the same commit as
     * alarmStatus.
     */
    private String lastUpdate = null; //最終アラーム設定変更時間
    /**
     * Kept as a string in the app store, not as an int preference.
     */
    private int touchCnt = 0; //タッチボイス再生カウンタ

    //コピー設定 syncCopySettings時のみ差し替える
    private String  copySelfFleetGirl = null; //選択中の艦娘
    /**
     * The copy fields use the same defaults as the live ones, so an app store with no copy yet
     * gives the same values.
     */
    private int copyMarginMin = 5; //時間外通知有効時間
    private int copyDisplayTime = 10; //通知表示時間
    private boolean copySoundEnable = true; //サウンド有効無効
    private boolean copyAlarmDelay = true; //アラーム無効を許可するかどうか
    private boolean copyDisableFullScreenIntent = false; //フルスクリーンインテント表示無効

    /**
     * Leaves both stores unbound; loadSetting must run before any save or update call.
     */
    AppSettings() {
    }

    /**
     * Updates memory and the default store together; commit writes synchronously before returning.
     */
    public void saveAppVersion(int newLASTEXECVER) {
        Log.d("FGCTimeSignalX","===> saveAppVersion");
        lastExecVer = newLASTEXECVER;
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putInt("LASTEXECVER", lastExecVer);
        editor.commit();
    }

    /**
     * Binds both stores, then reads the live settings from the default store and the alarm state
     * and copies from the app store, falling back to the shown defaults for missing keys.
     */
    public void loadSetting(Context context) {
        Log.d("FGCTimeSignalX","===> loadSetting");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        appPrefs  = context.getSharedPreferences("PREF_FGCTIMESIGNALX",Context.MODE_MULTI_PROCESS);
        selectedFreetGirl = defaultPrefs.getString("SELFLEETGIRL", null); //選択中の艦娘
        // A stored value that isn't a decimal integer makes parseInt throw NumberFormatException,
        // here and for the other parsed strings.
        marginMin = Integer.parseInt(defaultPrefs.getString("MARGINMIN", "5"));
        displayTime = Integer.parseInt(defaultPrefs.getString("DISPLAYTIME", "10"));
        soundEnable = defaultPrefs.getBoolean("SOUNDENABLE",true);
        alarmDelay = defaultPrefs.getBoolean("ALARMDELAY",true);
        zeroLimiter = defaultPrefs.getBoolean("ZEROLIMITTER",true);
        iconNameMode = defaultPrefs.getBoolean("ICONNAMEMODE",true);
        lastExecVer = defaultPrefs.getInt("LASTEXECVER",0);
        disableFullScreenIntent = defaultPrefs.getBoolean("DISABLEFULLSCREENINTENT",false); //フルスクリーンインテント表示無効
        Log.d("FGCTimeSignalX","===> loadSetting selectedFreetGirl=" + selectedFreetGirl + " marginMin=" + marginMin + " displayTime=" + displayTime + " soundEnable=" + soundEnable + " alarmMode=" + alarmDelay + " disableFSI=" + disableFullScreenIntent);

        alarmStatus = appPrefs.getString("ALARMSTATUS",PrefDefaults.defaultAlarmStatus); //アラームステータス
        lastUpdate = appPrefs.getString("LASTUPDATE",null);
        touchCnt = Integer.parseInt(appPrefs.getString("TOUCHCNT","0"));

        //コピー設定
        copySelfFleetGirl = appPrefs.getString("SELFLEETGIRL",null); //選択中の艦娘
        copyMarginMin = Integer.parseInt(appPrefs.getString("MARGINMIN", "5"));
        copyDisplayTime = Integer.parseInt(appPrefs.getString("DISPLAYTIME", "10"));
        copySoundEnable = appPrefs.getBoolean("SOUNDENABLE",true);
        copyAlarmDelay = appPrefs.getBoolean("ALARMDELAY",true);
        copyDisableFullScreenIntent = appPrefs.getBoolean("DISABLEFULLSCREENINTENT",false); //フルスクリーンインテント表示無効
    }

    /**
     * Changes memory only; nothing is saved until saveSettings.
     */
    public void setSelectedFreetGirl(String newSelelctedFreetGirl) {
        Log.d("FGCTimeSignalX","===> saveSetting 艦娘");
        selectedFreetGirl = newSelelctedFreetGirl;
    }

    public boolean getAlarmDelay() {
        return alarmDelay;
    }

    public String getLastUpdate() { return lastUpdate;}

    /**
     * Writes to the app store at once, stored as a string to match how loadSetting reads TOUCHCNT.
     */
    public void updateTouchCnt(int nextCnt) {
        Log.d("FGCTimeSignalX","===> updateTouchCnt");
        touchCnt = nextCnt;
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("TOUCHCNT",Integer.toString(touchCnt));
        editor.commit();
    }

    /**
     * Stamps lastUpdate with the current time and commits both keys in one edit so the status and
     * its time stay paired.
     */
    public void updateAlarmStatus(String newAlarmStatus) {
        Log.d("FGCTimeSignalX","===> updateArarmStatus アラームステータス");
        alarmStatus = newAlarmStatus;
        Calendar calNow = Calendar.getInstance();
        lastUpdate = TimeSignalNotifier.formatDateTime(calNow);
        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("ALARMSTATUS",alarmStatus);
        editor.putString("LASTUPDATE",lastUpdate);
        editor.commit();
    }

    public String getAlarmStatus() {
        return  alarmStatus;
    }

    public boolean getCopyAlarmDelay() {
        return copyAlarmDelay;
    }

    public String getCopySelfFleetGirl() {
        return  copySelfFleetGirl;
    }

    public boolean getCopyDisableFullScreenIntent() {
        return copyDisableFullScreenIntent;
    }

    public int getCopyDisplayTime() {
        return copyDisplayTime;
    }

    public int getCopyMarginMin() {
        return copyMarginMin;
    }

    public boolean getCopySoundEnable() {
        return copySoundEnable;
    }

    public String getSelectedFreetGirl() {
        return selectedFreetGirl;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public boolean getIconNameMode() {
        return iconNameMode;
    }

    public int getLastExecVer() {
        return lastExecVer;
    }

    public boolean getSoundEnable() {
        return soundEnable;
    }

    public int getTouchCnt() {
        return  touchCnt;
    }

    public boolean getZeroLimiter() {
        return zeroLimiter;
    }

    /**
     * Writes all eight live settings back to the default store; lastExecVer is left to
     * saveAppVersion.
     */
    public void saveSettings() {
        Log.d("FGCTimeSignalX","===> saveSettingExec");
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString("SELFLEETGIRL",selectedFreetGirl);
        editor.putString("MARGINMIN",Integer.toString(marginMin));
        editor.putString("DISPLAYTIME",Integer.toString(displayTime));
        editor.putBoolean("SOUNDENABLE", soundEnable);
        editor.putBoolean("ALARMDELAY", alarmDelay);
        editor.putBoolean("ZEROLIMITTER", zeroLimiter);
        editor.putBoolean("ICONNAMEMODE", iconNameMode);
        editor.putBoolean("DISABLEFULLSCREENINTENT", disableFullScreenIntent); //フルスクリーンインテント表示無効
        editor.commit();
    }

    /**
     * Copies six live settings into the copy fields and commits them to the app store; zeroLimiter
     * and iconNameMode aren't copied. Later changes to the live fields don't reach the copies
     * until the next call.
     */
    public void syncCopySettings() {
        Log.d("FGCTimeSignalX","===> updateArarmStatus updateCpySetting");
        SharedPreferences.Editor editor = appPrefs.edit();
        copySelfFleetGirl = selectedFreetGirl;
        copyMarginMin = marginMin;
        copyDisplayTime = displayTime;
        copySoundEnable = soundEnable;
        copyAlarmDelay = alarmDelay;
        copyDisableFullScreenIntent = disableFullScreenIntent;

        editor.putString("SELFLEETGIRL",copySelfFleetGirl);
        editor.putString("MARGINMIN",Integer.toString(copyMarginMin));
        editor.putString("DISPLAYTIME",Integer.toString(copyDisplayTime));
        editor.putBoolean("SOUNDENABLE", copySoundEnable);
        editor.putBoolean("ALARMDELAY", copyAlarmDelay);
        editor.putBoolean("DISABLEFULLSCREENINTENT", copyDisableFullScreenIntent); //フルスクリーンインテント表示無効
        editor.commit();
    }
}
