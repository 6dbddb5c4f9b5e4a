/*
 * Holds one ship's definition and its time-signal voice table. init builds it from the
 * comma-separated fleet_girls string array and from a voice list loaded through VoiceDatabase.
 * init finds the matching entry and fills the name, type, icon and voice fields. It then fills the
 * parallel arrays reportTime and voiceTable, either from a string-array resource when the database
 * list is empty, or from the database list, with the standard resource table merged in first when
 * that list starts with 9999. saveData and loadData write and read the whole object as one
 * serialized object in a private app file.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 艦娘データを表すクラス<br>
 * アイコン名／IDと艦種
 * 音声データテーブルを初期設定
 */
public class FgcDataTS implements Serializable {

    /**
     * loadData casts the object read back from TempData.dat, so a stored object written with a
     * different serialVersionUID fails to load, and loadData falls back to an empty instance.
     */
    private static final long serialVersionUID = 2L;
    final String PROJECT_TAG = "FGCTimeSignalX";
    final String SERIAL_DATA_FILENAME = "TempData.dat";

    // ■定義情報
    private String fleetGirl;
    private String shipType;
    private String iconName;
    private int iconId;
    private String welcomeMsg;
    /**
     * Column positions within one comma-separated fleet_girls entry: name, ship type, icon name,
     * voice name and an optional welcome message.
     */
    final int ITEM_FREET_GIRL = 0;
    final int ITEM_SHIP_TYPE = 1;
    final int ITEM_ICO_ID = 2;
    final int ITEM_VOICE_NAME = 3;
    final int ITEM_WELCOME_MSG = 4;

    // ■ボイス情報（音声はテーブルから）
    private String voiceName;
    /**
     * reportTime and voiceTable are parallel arrays: index i of one goes with index i of the
     * other, and both are always rebuilt together at the same length.
     */
    private String[] reportTime;	//通報時間
    private String[] voiceTable; 	//音声ファイル名

    // ***********************************
    // [FgcData]コンストラクタ
    // ***********************************
    FgcDataTS() {
        // Every field starts empty, so an instance only carries data after init or a successful
        // loadData.
        fleetGirl = null;
        shipType = null;
        iconName = null;
        iconId = 0;
        voiceName = null;
        welcomeMsg = null;
        reportTime = null;
        voiceTable = null;
    }// コンストラクタ

    // ***********************************
    // [mergeVoiceTable]外部データとリソースのテーブルをマージする
    // ***********************************
    private String[] mergeVoiceTable(String[] inVoice) {

        String[] buf;
        int i, j;

        // The result holds every resource row followed by every external row, for example 2
        // resource rows and 3 database rows give 5 entries.
        i = voiceTable.length + inVoice.length;
        buf = new String[i];

        j = 0;
        //リソースのテーブルを格納
        for (i = 0; i < voiceTable.length; i++) {
            // Resource rows are rebuilt in the same "time file" form as the database rows, with a
            // space between them, so the merged list can be split again as one uniform list.
            buf[j] = reportTime[i] + " " + voiceTable[i];
            j += 1;
        }
        //外部ファイルを格納
        for (i = 0; i < inVoice.length; i++) {
            buf[j] = inVoice[i];
            j += 1;
        }

        return buf;
    }


    // ***********************************
    // [GET:	艦娘名取得]定義情報
    // ***********************************
    String getFreetGirl() {
        return fleetGirl;
    }

    // ***********************************
    // [アイコンID取得]定義情報
    // ***********************************
    int getIconId() {
        return iconId;
    }

    // ***********************************
    // [アイコン名取得]定義情報
    // ***********************************
    String getIconName() {
        return iconName;
    }

    // ***********************************
    // [GET:	時間指定]ボイス定義情報(指定）
    // ***********************************
    String getReportTime(int i) {
        // i must be within 0 to getVoiceCnt() - 1.
        return reportTime[i];
    }

    // ***********************************
    // [ボイス取得]ボイス定義情報(全体）
    // ***********************************
    String[] getReportTime() {
        return reportTime;
    }

    // ***********************************
    // [艦種取得]定義情報
    // ***********************************
    String getShipType() {
        return shipType;
    }

    // ***********************************
    // [data]ボイステーブルの数取得処理
    // ***********************************
    int getVoiceCnt() {
        // This is only valid after init or setVoiceTableFromResource has filled voiceTable.
        return voiceTable.length;
    }

    // ***********************************
    // [data]ボイステーブル名取得処理
    // ***********************************
    String getVoiceName() {
        return voiceName;
    }

    // ***********************************
    // [GET:	音声ファイル名取得]ボイス定義情報(指定）
    // ***********************************
    String getVoiceTable(int i) {
        return voiceTable[i];
    }

    // ***********************************
    // [ボイス取得]ボイス定義情報(全体）
    // ***********************************
    String[] getVoiceTable() {
        return voiceTable;
    }

    String getWelcomeMsg() {
        return welcomeMsg;
    }

    // ***********************************
    // [data]初期化処理
    // ***********************************
    public int init(Context con, String fgName) {

        String[] fgData;
        String[] dbVoiceList;
        int i;
        // Returns 0 in every case. If no entry matches fgName, the fields keep whatever they held
        // before, which is null after the constructor.
        Resources resources = con.getResources();

        Log.d(PROJECT_TAG, "FgcDataTS#init");
        // ■１．艦娘リストの内容探索開始

        fgData = con.getResources().getStringArray(R.array.fleet_girls);
        //艦娘登録文字列「艦娘名、艦種、アイコン名」から
        for (i = 0; i < fgData.length; i++) {
            //文字列分離
            String[] fgInfo = fgData[i].split(",");
            //艦娘名一致なら。
            if (fgInfo[ITEM_FREET_GIRL].equals(fgName)) {

                // ■１．艦娘情報
                this.fleetGirl = fgInfo[ITEM_FREET_GIRL];
                // The entry must have at least four columns, because columns 0 to 3 are read
                // without a length check.
                this.shipType = fgInfo[ITEM_SHIP_TYPE];
                // The icon name is kept as text, and its drawable id is resolved from it at run
                // time.
                this.iconName = fgInfo[ITEM_ICO_ID];
                //アイコンIDはR.javaから取得
                this.iconId = resources.getIdentifier(iconName, "drawable", con.getPackageName());
                //ボイス各パラメータ
                voiceName = fgInfo[ITEM_VOICE_NAME];

                //あいさつメッセージ
                welcomeMsg = (fgInfo.length >= 5) ? fgInfo[ITEM_WELCOME_MSG] : null;
                // The fifth column is optional, so a four-column entry leaves welcomeMsg null, and
                // MainActivity then shows its default greeting.
                Log.d(PROJECT_TAG, "FgcDataTS#init " + fleetGirl + " welcomeMsg:" + welcomeMsg);

                // ■２．ボイステーブルは。
                VoiceDatabase voiceDatabase = new VoiceDatabase();
                // The voice list is looked up by voiceName, not by the ship name, so several ships
                // that share a voice name share one list.
                dbVoiceList = voiceDatabase.loadVoiceList(con, this.voiceName);

                //■初期起動
                //ボイステーブルの数はゼロ
                if (dbVoiceList.length == 0) {
                    //リソース設定を取り出し
                    Log.d(PROJECT_TAG, "FgcDataTS#init データ無し");
                    // An empty database list means the voice data has not been registered yet. The
                    // table then comes from the string-array resource named after voiceName.
                    setVoiceTableFromResource(con, voiceName);
                    //リソースにボイスが定義されていない場合
                    //＝＝＞標準テーブルを代入
                    if (getVoiceCnt() == 0) {
                        // A missing resource array leaves both arrays empty, which sends the code
                        // to the standard table instead.
                        setVoiceTableFromResource(con, "vo_standard_init1");
                    }//標準ボイス設定
                }//データ無し
                //■DBに名前がある。
                //・データーベースからデータが読み込まれた。
                else {
                    Log.d(PROJECT_TAG, "FgcDataTS#init データあり");
                    //先頭が9999なら、標準テーブルをマージ
                    if (dbVoiceList[0].substring(0, 4).equals("9999")) {
                        // This must run before mergeVoiceTable, because the merge reads reportTime
                        // and voiceTable as the standard resource rows.
                        setVoiceTableFromResource(con, "vo_standard_init1");
                        // The merged list keeps the standard rows first, followed by every
                        // database row, including the row that starts with 9999.
                        dbVoiceList = mergeVoiceTable(dbVoiceList);
                    }

                    //「時間」「ファイル名」を分割してテーブルに格納
                    this.reportTime = new String[dbVoiceList.length];
                    // Both arrays are sized to the list before splitVoiceEntries fills them in
                    // place.
                    this.voiceTable = new String[dbVoiceList.length];
                    TimeSignalNotifier.splitVoiceEntries(dbVoiceList, this.reportTime, this.voiceTable);

                }//データ有り

                Log.d(PROJECT_TAG, "voiceTable length=" + voiceTable.length);
                // Only the first entry whose name equals fgName is used.
                break;

            }//艦娘名が一致

        }//艦娘割り当て

        return 0;
    }

    // ***********************************
    // [data]クラス読み込み
    // ***********************************
    FgcDataTS loadData(Context con) {
        // If the file is missing, unreadable or holds an incompatible object, the exception is
        // only logged, and a fresh empty FgcDataTS is returned instead of null.
        FgcDataTS data = new FgcDataTS();  // 読み込んだオブジェクトを格納する変数
        //ファイルから読み込み処理
        try (FileInputStream fis = con.openFileInput(SERIAL_DATA_FILENAME);
             ObjectInputStream in = new ObjectInputStream(fis)) {

            //オブジェクトに読み込み
            data = (FgcDataTS) in.readObject();

        } catch (Exception e) {
            Log.d(PROJECT_TAG, "シリアライズ読み込みError");
        }

        return data;
    }

    // ***********************************
    // [data]クラス書き込み
    // ***********************************
    int saveData(Context con) {

        //ファイルに書き込み処理
        try (FileOutputStream fos = con.openFileOutput(SERIAL_DATA_FILENAME, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {

            //オブジェクトを書き込み
            os.writeObject(this);
        } catch (Exception e) {
            Log.d(PROJECT_TAG, "Error");
        }
        // Returns 0 even when writing fails. MODE_PRIVATE replaces any earlier TempData.dat.
        return 0;
    }

    /*
     * [setting@init]リソースの時報データ代入処理
     */
    public int setVoiceTableFromResource(Context con, String arrayName) {
        int lp;
        int id;
        Resources resources = con.getResources();

        try {
            // ■リソースから時報設定呼び出し
            //リソースIDを(String aName,String aDefType,String aDefPackag)で取得
            id = resources.getIdentifier(arrayName, "array", con.getPackageName());
            //リソースから配列の形で読み出し
            String[] voice = con.getResources().getStringArray(id);
            //行数を設定
            this.reportTime = new String[voice.length];
            this.voiceTable = new String[voice.length];
            //配列に設定
            for (lp = 0; lp < (voice.length); lp++) {
                // Each row has a four-character time, one separator character, and then the file
                // name, so a row of "0700 vo_x" gives the time "0700" and the file "vo_x".
                this.reportTime[lp] = voice[lp].substring(0, 4);			//時間設定
                this.voiceTable[lp] = voice[lp].substring(5);				//ファイル名
            }

        } catch (Resources.NotFoundException e) {
            System.out.println("リソース定義無し");
            //設定無しにしておく
            this.reportTime = new String[0];
            this.voiceTable = new String[0];
        }

        return 0;
    }//ボイステーブル初期化
}
