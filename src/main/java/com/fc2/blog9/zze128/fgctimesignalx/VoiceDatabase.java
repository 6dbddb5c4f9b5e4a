package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * ボイスデータベース<br>
 * ボイス名ごとに「時間」「テキスト」を登録順に保持する
 */
public class VoiceDatabase {

    private static final String DB_NAME = "voice.db";
    private static final int DB_VERSION = 1;

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE voice (_id INTEGER PRIMARY KEY AUTOINCREMENT, voicename TEXT NOT NULL, time TEXT NOT NULL, text TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    // ***********************************
    // [closeDatabase]開いて閉じる（初回はここでデータベースを作成）
    // ***********************************
    void closeDatabase(Context context) {
        Helper helper = new Helper(context);
        helper.getWritableDatabase();
        helper.close();
    }

    // ***********************************
    // [loadVoiceList]「HHMM テキスト」の形で登録順に取得（無ければ空の配列）
    // ***********************************
    String[] loadVoiceList(Context context, String voiceName) {
        Helper helper = new Helper(context);
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT time, text FROM voice WHERE voicename = ? ORDER BY _id", new String[]{voiceName});
        String[] voiceList = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            voiceList[i] = cursor.getString(0) + " " + cursor.getString(1);
        }
        cursor.close();
        helper.close();
        return voiceList;
    }

    // ***********************************
    // [updateVoices]ボイス名の内容を差し替える（null の組は登録しない）
    // 戻値:0 成功、1 失敗
    // ***********************************
    int updateVoices(Context context, String voiceName, String[] times, String[] texts) {
        Helper helper = new Helper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("voice", "voicename = ?", new String[]{voiceName});
            for (int i = 0; i < times.length; i++) {
                if (times[i] == null || texts[i] == null) continue;
                ContentValues values = new ContentValues();
                values.put("voicename", voiceName);
                values.put("time", times[i]);
                values.put("text", texts[i]);
                db.insertOrThrow("voice", null, values);
            }
            db.setTransactionSuccessful();
            return 0;
        } catch (SQLException e) {
            Log.d("FGCTimeSignalX", "VoiceDatabase#updateVoices Error:" + e.toString());
            return 1;
        } finally {
            db.endTransaction();
            helper.close();
        }
    }
}
