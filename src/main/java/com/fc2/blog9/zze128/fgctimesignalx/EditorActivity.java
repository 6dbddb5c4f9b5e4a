/*
 * Lets the user edit one voice's time-signal text as lines of a four-digit time, a space and the
 * message, one entry per line. onCreate loads the stored lines for the voice named by the
 * VOICE_NAME extra into the EditText. Register validates every line with checkInputData, splits
 * the lines into time and text arrays and saves them through VoiceDatabase. Clear empties the
 * editor and Read reloads it from the database. The options menu replaces the editor text with a
 * built-in preset table or opens the help page, and nothing is stored until Register is pressed.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class EditorActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate; checkInputData reads its zero-limiter flag, so validation follows the
     * saved setting.
     */
    AppSettings settings = new AppSettings();
    private EditText editText;
    private Button registerButton;
    private Button clearButton;
    private Button readButton;

    /**
     * Set from the VOICE_NAME extra. It keys the database load and update, and the first preset
     * menu item also uses it as a resource name.
     */
    private String voiceName;    // EditorActivity内のデータベース操作に使用するメンバ変数　
    /**
     * Set from the FLEETGIRL_NAME extra and used only for display, in the title and the success
     * toast.
     */
    String fleetGirlName;

    // 登録ボタン処理
    View.OnClickListener btnRegistrationListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Log.d("FGCTimeSignalX", "btnRegistration ボタン ");

            // 1行ずつ取得して配列へ
            String strVoiceText = "";
            String[] srcText;
            strVoiceText = editText.getText().toString();
            // split drops trailing empty strings: "0700 a\n" gives one line, an empty editor gives
            // one empty line, and text made only of newlines, such as "\n\n", gives an empty
            // array.
            srcText = strVoiceText.split("\n");     // 行(/n)ごとにわける

            int errWk = 0;
            StringBuffer sbResultText = new StringBuffer();

            // Returns the 1-based number of the first bad line, or 0 when every line passes. The
            // reason goes into sbResultText; for example, a bad second line shows 2 and the reason
            // in the dialog.
            errWk = checkInputData(srcText, sbResultText);

            if ( errWk != 0 ) {
                showErrorDialog("入力内容が正しくない\n" + errWk + "行目：" + sbResultText, EditorActivity.this);
            }
            else {
                Log.d("FGCTimeSignalX", "btnRegistration ボタン １ srcText.length=" + srcText.length);

                String[] dbTime, dbText;

                // An empty array passes validation because the loop never runs; single-slot arrays
                // with null elements are then passed to updateVoices.
                if (srcText.length != 0) {
                    dbTime = new String[srcText.length];
                    dbText = new String[srcText.length];

                    // Each of the two arrays gets one slot per input line.
                    TimeSignalNotifier.splitVoiceEntries(srcText, dbTime, dbText);
                } else {
                    dbTime = new String[1];
                    dbText = new String[1];
                }

                VoiceDatabase voice = new VoiceDatabase();

                // Any non-zero result is a failure, and the handler returns before the success
                // toast.
                if (voice.updateVoices(EditorActivity.this, voiceName, dbTime, dbText) != 0) {
                    showErrorDialog(getString(R.string.msg_toast_registration_err), EditorActivity.this);
                    return;
                }

                String msg = fleetGirlName + " " + getString(R.string.msg_toast_registration2);
                Toast.makeText(EditorActivity.this, msg, Toast.LENGTH_SHORT).show();
            }


        }
    };

    /**
     * Checks each line for a four-digit HHMM time, a space at index 4 and text after it, stopping
     * at the first failure. The time 9999 skips the range checks. Otherwise hours must be 00-23
     * and minutes 00-59, and when the zero-limiter setting is on only minute 00 is allowed.
     */
    private int checkInputData (String[] pSrcLines, StringBuffer pMsg){

        String msgWk = "";
        int retWk = 0;
        String checkStr = "";


        Log.d( "FGCTimeSignalX", "chkInputData" );

        for ( int inputCnt = 0; inputCnt < pSrcLines.length; inputCnt++ ) {

            // A lone blank line, which is what an empty editor splits into, passes with no error,
            // so an empty table can be registered.
            if ( pSrcLines.length <= 1 && pSrcLines[inputCnt].trim().length() == 0 ) {
                break;      // 行が0または1行のみ で空白のときはエラー対象にしない
            }
            else
                if ( pSrcLines[ inputCnt ].trim().length() == 0|| pSrcLines[inputCnt].trim().length() < 6 ) {
                    msgWk = "内容が無い";
                    retWk = inputCnt + 1;
                    break;
                }

            else
                if ( !" ".equals( pSrcLines[inputCnt].substring(4, 5 ) ) ) {
                msgWk = "5文字目が空白で無い";
                retWk = inputCnt + 1;
                break;
            }
            else
                if (TimeSignalNotifier.isInteger(pSrcLines[inputCnt].substring( 0, 4 ))) {

                // 9999 stands for no time given, and the line is accepted without the hour and
                // minute checks.
                if (Integer.valueOf(pSrcLines[inputCnt].substring(0, 4)) == 9999) {
                    continue;  //無指定は無視し、次のループへ。
                }

                // The hour is the first two digits, so "2500 text" gives 25 and fails.
                int timeValue = Integer.valueOf(pSrcLines[inputCnt].substring(0, 2));
                if (timeValue < 0 || timeValue > 23) {
                    msgWk = "時（00-23）";
                    retWk = inputCnt + 1;
                    break;
                }

                timeValue = Integer.valueOf(pSrcLines[inputCnt].substring(2, 4));
                // With the zero limiter on, "0730 text" is rejected because its minute is 30.
                if (settings.getZeroLimiter()) {
                    if (timeValue != 0) {
                        msgWk = "分（00のみ） 00分以外を指定するには設定を変更してください";
                        retWk = inputCnt + 1;
                        break;
                    }
                }

                timeValue = Integer.valueOf(pSrcLines[inputCnt].substring(2, 4));
                // Minutes come from the third and fourth digits, so "0760 text" fails with 60.
                if (timeValue < 0 || timeValue > 59) {
                    msgWk = "分（00-59）";
                    retWk = inputCnt + 1;
                    break;
                } else {
                    timeValue = Integer.valueOf(pSrcLines[inputCnt].substring(0, 4));
                    if (!(timeValue >= 0 && timeValue <= 2359)) {
                        msgWk = "時間範囲（0000～2359）";
                        retWk = inputCnt + 1;
                        break;
                    }
                }

            }
            else {
                msgWk = "先頭４桁が数字では無い";
                retWk = inputCnt + 1;
                break;
            }

        }

        // pMsg is left untouched when every line passes.
        if ( retWk != 0 ) {

            pMsg.append( msgWk );

        }

        return ( retWk );

    }

    /**
     * Joins the stored entries with newlines and no trailing newline; for example, three entries
     * a, b and c become "a\nb\nc". An empty list leaves the editor empty.
     */
    private void loadVoiceText(String VoiceName) {

        VoiceDatabase voice = new VoiceDatabase();

        String strWk =new String();

        String[] voiceTxt = voice.loadVoiceList(EditorActivity.this, VoiceName);
        int cnt = voiceTxt.length;
        Log.d("FGCTimeSignalX", "dbRead　cnt=" + cnt);

        for ( int i=0; i < cnt ; i++) {
            Log.d("FGCTimeSignalX", "voiceTxt=" + voiceTxt[i] );
            if (i != (cnt - 1)) {
                strWk = strWk + voiceTxt[i] + "\n";
            }
            else {
                strWk = strWk + voiceTxt[i];
            }

        }

        editText.setText(strWk);

    }


    // クリアボタン
    View.OnClickListener btnClearListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Log.d("FGCTimeSignalX", "btnClearListener ボタン ");

            editText.setText(null);

        }
    };

    // 再読み込みボタン
    View.OnClickListener btnReadListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Log.d("FGCTimeSignalX", "btnReadListener ボタン ");

            // 再読み込み
            loadVoiceText(voiceName);

        }
    };

    // エラー表示
    static void showErrorDialog(String errstr, Context context){

        // The OK button does nothing beyond closing the dialog; a newline is added after the
        // message.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(context.getString(R.string.msg_diag_title));
        alertDialogBuilder.setMessage(errstr + "\n");
        alertDialogBuilder.setPositiveButton(context.getString(R.string.msg_diag_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // nop

            }
        });

        alertDialogBuilder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        Log.d("FGCTimeSignalX", "EditorActivity onCreate");

        setContentView(R.layout.editor);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        editText = (EditText)findViewById(R.id.edtVoiceText);

        registerButton = (Button)findViewById(R.id.btnRegistration);
        clearButton = (Button)findViewById(R.id.btnClear);
        readButton = (Button)findViewById(R.id.btnRead);

        registerButton.setOnClickListener(btnRegistrationListener);
        clearButton.setOnClickListener(btnClearListener);
        readButton.setOnClickListener(btnReadListener);

        // 渡された文字列を取得
        Intent intent = getIntent();
        voiceName = intent.getStringExtra("VOICE_NAME");
        fleetGirlName = intent.getStringExtra("FLEETGIRL_NAME");
        Log.d("FGCTimeSignalX", "EditorActivity prmVoiceName=" + voiceName );
        setTitle(getString(R.string.app_name_editor) + "（" + fleetGirlName + "）");

        // editText must already be bound here, because loadVoiceText writes into it. The settings
        // are loaded after this and are first read when Register is pressed.
        loadVoiceText(voiceName);

        settings.loadSetting(this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String strWk = new String();

        switch (item.getItemId()){
            case R.id.menuLoadPreset1:

                Log.d("FGCTimeSignalX", "menu ==> menuLoadPreset");

                // Reads the preset named after this voice; when that gives no entries, the
                // vo_standard_init1 set is loaded instead.
                FgcDataTS srcTable = new FgcDataTS();
                // テーブルを付け替え
                srcTable.setVoiceTableFromResource(this, voiceName);

                if (srcTable.getVoiceCnt() == 0) {
                    srcTable.setVoiceTableFromResource(this, "vo_standard_init1");
                }


                // Each entry becomes a line of time, space and text ending in a newline, which is
                // the form checkInputData accepts; split on Register drops the trailing newline
                // again.
                for (int i = 0; i < srcTable.getVoiceCnt(); i++) {
                    strWk += srcTable.getReportTime( i ) + " " + srcTable.getVoiceTable( i ) + "\n";
                }

                editText.setText(strWk);

                break;

            case R.id.menuLoadPreset2:

                Log.d("FGCTimeSignalX", "menu ==> menuLoadPreset2");

                srcTable = new FgcDataTS();
                // テーブルを付け替え
                srcTable.setVoiceTableFromResource(this, "vo_standard_init2");

                for (int i = 0; i < srcTable.getVoiceCnt(); i++) {
                    strWk += srcTable.getReportTime( i ) + " " + srcTable.getVoiceTable( i ) + "\n";
                }

                editText.setText(strWk);

                break;

            case R.id.menuLoadPreset3:

                Log.d("FGCTimeSignalX", "menu ==> menuLoadPreset3");

                srcTable = new FgcDataTS();
                // テーブルを付け替え
                srcTable.setVoiceTableFromResource( this, "vo_standard_init3" );

                for (int i = 0; i < srcTable.getVoiceCnt(); i++) {
                    strWk += srcTable.getReportTime( i ) + " " + srcTable.getVoiceTable( i ) + "\n";
                }

                editText.setText(strWk);

                break;

            case R.id.menuLoadPreset4:

                Log.d("FGCTimeSignalX", "menu ==> menuLoadPreset4");

                srcTable = new FgcDataTS();
                // テーブルを付け替え
                srcTable.setVoiceTableFromResource( this, "vo_standard_init4" );

                for (int i = 0; i < srcTable.getVoiceCnt(); i++) {
                    strWk += srcTable.getReportTime( i ) + " " + srcTable.getVoiceTable( i ) + "\n";
                }

                editText.setText(strWk);

                break;

            case R.id.menuLoadPresetTime:

                Log.d("FGCTimeSignalX", "menu ==> menuLoadPreset");

                srcTable = new FgcDataTS();
                // テーブルを付け替え
                srcTable.setVoiceTableFromResource( this, "vo_time_init" );

                for (int i = 0; i < srcTable.getVoiceCnt(); i++) {
                    // These lines hold only a time and a space, so Register rejects them as too
                    // short until text is added after each time.
                    strWk += srcTable.getReportTime( i ) + " " + "\n";
                }

                editText.setText(strWk);

                break;

            case R.id.menuEditorHelp:
                Log.d("FGCTimeSignalX", "menu ==> menuEditorHelp");

                // Opens DisplayActivity on its HELP page.
                Intent intent = new Intent(this, DisplayActivity.class);
                intent.putExtra("DISPLAY_MODE", "HELP");
                startActivity(intent);
                break;

            case android.R.id.home:
                Log.d("FGCTimeSignalX", "menu ==> home");
                finish();
                break;

            default:
                Log.d("FGCTimeSignalX", "menu ==> default");
                // Unknown items are also reported as handled.
                return( true );

        }

        return(true);

    }


    /**
     * This and the lifecycle overrides below only call through to super and log.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("FGCTimeSignalX", "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("FGCTimeSignalX", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("FGCTimeSignalX", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("FGCTimeSignalX", "onStop");

    }

    @Override
    protected void onRestart(){
        super.onRestart();
        Log.d("FGCTimeSignalX", "onRestart");

    }

}
