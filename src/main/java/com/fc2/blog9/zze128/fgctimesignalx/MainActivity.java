/*
 * Main screen. It lets the user pick a ship from a spinner built from the fleet_girls array,
 * starts or cancels the time-signal alarm, and opens the editor, settings and information screens
 * from the options menu. The start button builds an FgcDataTS for the selected ship and saves it.
 * It turns the ship's time and file arrays into a saved TimeTable, registers the next alarm
 * through TimeSignalNotifier and shows a greeting notification. AppSettings is the shared state.
 * It is loaded in onCreate, onResume and after the settings screen returns, and saved in onPause,
 * before the editor opens and after each start.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * fleetGirlIds holds the ship names in the same order as the spinner rows, so a spinner
     * position maps directly to the name that FgcDataTS.init expects.
     */
    String[] fleetGirlEntries;
    ArrayList<String> fleetGirlIds;
    private Button startButton;
    private Button cancelButton;
    private Spinner fleetSpinner;
    private TextView alarmTextView;

    //インスタンスにデータをのせるボックスみたいなもの
    AppSettings alarmSettings = new AppSettings();


    //////////////////////////////////////////////////////////////////
    // リスナーの定義
    //////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////
    // ■スタートボタン
    //////////////////////////////////////////////////////////////////
    View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("FGCTimeSignalX", "btnStartListener ボタン ");

            //艦娘データ取得
            FgcDataTS mFgcData = new FgcDataTS();
            // The ship data is saved to storage before the alarm is set.
            mFgcData.init(MainActivity.this, fleetGirlIds.get(fleetSpinner.getSelectedItemPosition()));
            //艦娘データを保存
            mFgcData.saveData(MainActivity.this);

            //アラーム登録現在時間を設定
            Calendar base = Calendar.getInstance();

            //テーブルクラス定義
            TimeTable timeTable = new TimeTable();
            //サウンドの有効無効設定
            int soundEnable = (alarmSettings.getSoundEnable()) ? 1 : 0;
            //アラーム遅延設定
            int alarmDelay = (alarmSettings.getAlarmDelay()) ? 1 : 0;
            //ステータスバーの強制ポップアップ設定
            boolean disableFullScreen = alarmSettings.getCopyDisableFullScreenIntent();
            //テーブルの名前を設定
            Log.d("FGCTimeSignalX", "アラーム設定1" + mFgcData.getReportTime() + "*" + mFgcData.getVoiceTable());
            // The timetable is built from the same two parallel arrays that FgcDataTS just filled.
            timeTable.init(mFgcData.getReportTime(), mFgcData.getVoiceTable());
            //テーブルをセーブ
            timeTable.saveData(MainActivity.this);

            //次のアラーム時間に変更になる。
            int timeTableIndex = timeTable.getNextTable(base);
            //アラーム変更
            timeTable.getNextAlarmTime(timeTableIndex, base);
            //アラーム登録
            TimeSignalNotifier.setAlarm(MainActivity.this, alarmDelay, base);

            //表示時間をセット
            alarmSettings.updateAlarmStatus(TimeSignalNotifier.formatDateTime(base));
            // The selection and the new alarm status are saved at once, so onResume and the next
            // onCreate restore them.
            alarmSettings.setSelectedFreetGirl(fleetGirlIds.get(fleetSpinner.getSelectedItemPosition()));
            alarmSettings.saveSettings();
            alarmSettings.syncCopySettings();
            Log.d("FGCTimeSignalX", "設定更新＝" + alarmSettings.getLastUpdate());


            // ■決起通知（レベル０
            //あいさつメッセージ表示
            String welcomeMsg = mFgcData.getWelcomeMsg();
            //nullの場合は標準メッセージ
            if (welcomeMsg == null) {
                // Used when the ship entry has no fifth column.
                welcomeMsg = getString(R.string.msg_welcome_default);
            }
            //チャンネル生成
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Notification channels must exist before any notification is posted on Android O
                // and later.
                NotificationChannels.createChannels(MainActivity.this);
            }
            //Notification表示
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // Android N and later get the RemoteViews layout, and older versions get the
                // big-text style. Both are passed the same settings and message.
                TimeSignalNotifier.showRemoteViewNotification(MainActivity.this, 0, 2, soundEnable, disableFullScreen, mFgcData, welcomeMsg);
            } else {
                TimeSignalNotifier.showBigTextNotification(MainActivity.this, 0, 2, soundEnable, disableFullScreen, mFgcData, welcomeMsg);
            }
            Log.d("FGCTimeSignalX", " mSetting.getDisplayTime()＝" + alarmSettings.getDisplayTime());
            // The greeting notification is scheduled for removal after the configured display
            // time.
            TimeSignalNotifier.scheduleCancel(MainActivity.this, alarmSettings.getDisplayTime());

            //画面表示更新
            updateAlarmText();
        }//クリックスタートリスナー
    };

    //////////////////////////////////////////////////////////////////
    // ■キャンセルボタン
    //////////////////////////////////////////////////////////////////
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimeSignalNotifier.cancelAlarm(MainActivity.this);
            // Clearing the status makes updateAlarmText show the "alarm unset" message.
            alarmSettings.updateAlarmStatus(null);
            updateAlarmText();
            Toast.makeText(MainActivity.this, getString(R.string.msg_mission_cancel), Toast.LENGTH_SHORT).show();

        }
    };//イベントリスナー

    // **********************************
    // 画面描画更新
    // **********************************
    private void updateAlarmText() {
        // A null status means no alarm is registered.
        alarmTextView.setText(
                (alarmSettings.getAlarmStatus() != null)
                        ? alarmSettings.getAlarmStatus()
                        : getString(R.string.msg_alarm_unset));
    }

    // **********************************
    // ランダムなタイトルを選択
    // **********************************
    private String pickRandomTitle() {
        String[] titles = getResources().getStringArray(R.array.app_titles);
        // nextInt(length) gives an index from 0 to length - 1, so app_titles must not be empty.
        int index = new Random().nextInt(titles.length);
        return titles[index];
    }


    // ***********************************
    // [onActivityResult]自クラスのActivityが表示されたとき
    // ***********************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("FGCTimeSignalX", "onActivityResult " + "requestCode=" + requestCode + " resultCode=" + resultCode);

        switch (requestCode) {
            // Settings were changed on another screen, so they are reloaded from storage into this
            // activity's AppSettings.
            case 1:    //拡張設定から戻った
                Log.d("FGCTimeSignalX", "onActivityResult 拡張設定から戻った");

                //設定ファイル読み込み
                alarmSettings.loadSetting(MainActivity.this);
                alarmSettings.syncCopySettings();

                break;

            case 2:   //ボイス設定から戻った

                // Request code 2 comes from the editor started from the voice registration menu
                // item.
                ScrollView v = (ScrollView) findViewById(R.id.scrollView1);
                TimeSignalNotifier.showSnackbar(v, R.string.msg_text_uodate);

                break;
        }
    }

    // ***********************************
    // [onCreate]アプリ起動
    // ***********************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //レイアウト読み出し
        setContentView(R.layout.main);

        //ツールバー登録（アクションバー）
        setSupportActionBar(findViewById(R.id.toolbar1));


        // ■Viewの取得
        startButton = (Button) findViewById(R.id.btnStart);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        fleetSpinner = (Spinner) findViewById(R.id.spnFleetGirl);
        alarmTextView = (TextView) findViewById(R.id.txvNextAlarm);


        // ■リスナーの生成
        //ボタンリスナー
        startButton.setOnClickListener(startClickListener);
        cancelButton.setOnClickListener(cancelClickListener);


        // ■設定インスタンス生成
        //設定ファイル読み込み
        alarmSettings.loadSetting(MainActivity.this);

        // ■艦娘リストボックスをセットアップ
        if (alarmSettings.getSelectedFreetGirl() == null) {
            Log.d("FGCTimeSignalX", "初回起動っぽい");
            VoiceDatabase voiceDatabase = new VoiceDatabase();
            voiceDatabase.closeDatabase(MainActivity.this);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //艦娘エントリーIDを収録
        fleetGirlIds = new ArrayList<String>();

        fleetGirlEntries = getResources().getStringArray(R.array.fleet_girls);
        for (int i = 0; i < fleetGirlEntries.length; i++) {
            String[] fgInfo = fleetGirlEntries[i].split(",");
            adapter.add(fgInfo[1] + "　" + fgInfo[0]);
            fleetGirlIds.add(fgInfo[0]);
        }

        fleetSpinner.setAdapter(adapter);
        // The saved ship is restored by matching its name. If none matches, the spinner stays on
        // its first row.
        for (int i = 0; i < fleetGirlIds.size(); i++) {
            if (fleetGirlIds.get(i).equals(alarmSettings.getSelectedFreetGirl())) {
                fleetSpinner.setSelection(i);
                break;
            }
        }

        // ■初回起動やバージョン変更時のウェルカムメッセージを表示
        if (alarmSettings.getLastExecVer() == 0) {
            //ダイアログ表示
            MessageDialog.newInstance(
                    getString(R.string.main_welcomemsg_title),
                    getString(R.string.main_welcomemsg_button),
                    getString(R.string.main_welcomemsg_text))
                    .show(getSupportFragmentManager(), "tag");
            alarmSettings.saveAppVersion(TimeSignalNotifier.getVersionCode(this));
        } else if (alarmSettings.getLastExecVer() == TimeSignalNotifier.getVersionCode(this)) {
            //既に読んだ
        } else {
            //アップデートの場合
            MessageDialog.newInstance(
                    getString(R.string.main_appupdate_title),
                    getString(R.string.main_appupdate_button),
                    getString(R.string.main_appupdate_msg))
                    .show(getSupportFragmentManager(), "tag");
            alarmSettings.saveAppVersion(TimeSignalNotifier.getVersionCode(this));
        }//アップデート表示

    }//onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return true;

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int message = R.string.msg_shortcut;

        switch (item.getItemId()) {
            //ショートカット作成・
            case R.id.makeShortcut:

                // From Android O onward, only a notice is shown and no shortcut is built.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    //ダイアログ表示
                    MessageDialog.newInstance(
                            getString(R.string.msg_shortcutnotsupport_title),
                            getString(R.string.msg_shortcutnotsuppor_button),
                            getString(R.string.msg_shortcutnotsuppor_text))
                            .show(getSupportFragmentManager(), "tag");
                    return true;
                }

                //ショートカットデータ読み込み
                FgcDataTS mFgcData = new FgcDataTS();
                mFgcData.init(MainActivity.this, fleetGirlIds.get(fleetSpinner.getSelectedItemPosition()));

                // The icon name mode setting selects mode 1 or mode 0 for the shortcut.
                if (alarmSettings.getIconNameMode()) {
                    TimeSignalNotifier.createShortcut(MainActivity.this, 1, mFgcData);
                } else {
                    TimeSignalNotifier.createShortcut(MainActivity.this, 0, mFgcData);
                }//アイコンモード

                Toast toast = Toast.makeText(this, getString(message), Toast.LENGTH_SHORT);
                toast.show();

                return true;

            //ボイス登録
            case R.id.menuVoiceRegistration_icon:
            case R.id.menuVoiceRegistration:
                // Settings are saved before leaving, so nothing pending is lost while the editor
                // runs.
                alarmSettings.saveSettings();
                alarmSettings.syncCopySettings();

                //艦娘データを取得
                FgcDataTS mFgcData2 = new FgcDataTS();
                mFgcData2.init(MainActivity.this, fleetGirlIds.get(fleetSpinner.getSelectedItemPosition()));

                //ボイス登録画面に変更するのだ
                intent = new Intent(this, EditorActivity.class);
                // The editor receives the voice name, which keys the voice list in VoiceDatabase,
                // and the ship name.
                intent.putExtra("VOICE_NAME", mFgcData2.getVoiceName());
                intent.putExtra("FLEETGIRL_NAME", mFgcData2.getFreetGirl());
                startActivityForResult(intent, 2);
                return true;

            case R.id.menuExtSetting:
                // Request code 1 makes onActivityResult reload the settings when this screen
                // returns.
                startActivityForResult(new Intent(this, PrefarencesActivity.class), 1);
                return true;

            case R.id.menuHelp:
                intent = new Intent(this, DisplayActivity.class);
                intent.putExtra("DISPLAY_MODE", "HELP");
                startActivity(intent);
                return true;

            case R.id.menuIconRequest:
                intent = new Intent(this, DisplayActivity.class);
                intent.putExtra("DISPLAY_MODE", "ICONREQUEST");
                startActivity(intent);
                return true;

            case R.id.menuGooglePlay:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fgctimesignalx"));
                // startActivity throws when no app can handle the market link, and that case only
                // shows a toast.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast0 = Toast.makeText(this, getString(R.string.msg_playstore_abort), Toast.LENGTH_SHORT);
                    toast0.show();
                    }
                return true;

            case R.id.menuAbout:
                intent = new Intent(this, DisplayActivity.class);
                intent.putExtra("DISPLAY_MODE", "ABOUT");
                startActivity(intent);

                return true;

            default:
                // Unknown items are still reported as handled.
                return true;
        }
    }



    // ***********************************
    // [stop]停止時処理
    // ***********************************
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("FGCTimeSignalX", "onPause");
        //設定をストレージに保存
        alarmSettings.saveSettings();
        alarmSettings.syncCopySettings();
    }

    // ***********************************
    // [restart]再開時処理
    // ***********************************
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("FGCTimeSignalX", "onRestart");
    }

    // ***********************************
    // [resume]表示されたとき
    // ***********************************
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("FGCTimeSignalX", "onResume");

        //タイトル表示をセット
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle(pickRandomTitle());

        //設定ファイル読み込み
        alarmSettings.loadSetting(MainActivity.this);

        //次のアラーム表示を更新
        updateAlarmText();
    }

    // ***********************************
    // [start]表示されたとき
    // ***********************************
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("FGCTimeSignalX", "onStart");
    }

    // ***********************************
    // [stop]停止時処理
    // ***********************************
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("FGCTimeSignalX", "onStop");
        //Notificationは停止の時に終了する
        TimeSignalNotifier.cancelNotification(MainActivity.this);
    }

}
