/*
 * Holds a time-signal table of HHMM time strings with matching messages, plus a pool of touch
 * messages, and saves the whole object to a private file by Java serialization. init splits raw
 * matching arrays into the two tables. getMsg finds the entry whose window, its time plus a margin
 * in minutes, covers a given time. getNextTable and getNextAlarmTime pick the following entry and
 * move a Calendar to its next occurrence. loadData returns a new deserialized instance rather than
 * filling the one it is called on, so callers use its return value.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Random;

public class TimeTable implements Serializable {
    final String PROJECT_TAG = "FGCTimeSignalX";
    /**
     * Private app file used by both loadData and saveData; changing the name leaves earlier saved
     * data unread.
     */
    final String SERIAL_DATA_FILENAME_TS = "TmpTime.dat";
    /**
     * Four-digit HHMM strings: the hour is read from characters 0-1 and the minute from characters
     * 2-3. getNextTable expects them in ascending order.
     */
    String[] timeMN = null; //時刻テーブル
    /**
     * Same length and order as timeMN; msgText[i] is the message for timeMN[i].
     */
    String[] msgText = null; //メッセージテーブル
    /**
     * Messages whose raw time was 9999, picked at random by getTouchMsg; null until init or a
     * successful load.
     */
    String[] touchMsgText = null; //タッチメッセージテーブル

    TimeTable() {
    }

    /**
     * Returns the index of the first entry whose window covers the hour and minute of npCal, or -1
     * when none does. The window runs from the entry's time to that time plus marginMin, both ends
     * included, compared as HHMM numbers: at 13:03 with margin 5, entry 1300 gives 1300 to 1305
     * and matches; at 13:06 it does not.
     */
    private int getNowTable(Calendar npCal,int marginMin) {
        int nowTable = -1;
        Log.d(PROJECT_TAG,"getNowTable " + String.valueOf(npCal.get(Calendar.HOUR_OF_DAY) + ":" + String.valueOf(npCal.get(Calendar.MINUTE))));
        String orgHourMin =  TimeSignalNotifier.formatHourMinute(npCal.get(Calendar.HOUR_OF_DAY),npCal.get(Calendar.MINUTE));
        // Only hour and minute are set and read back, so the date from getInstance has no effect;
        // add carries minutes into the hour, so 12:58 plus 5 becomes 13:03.
        Calendar limitCal = Calendar.getInstance();
        String limitHourMin = "";
        for(int i = 0;i < timeMN.length;i++) {
            //有効範囲の調整 マージン分タイムテーブルに追加
            limitCal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeMN[i].substring(0,2)));
            limitCal.set(Calendar.MINUTE, Integer.valueOf(timeMN[i].substring(2,4)));
            limitCal.add(Calendar.MINUTE, marginMin);
            limitHourMin =  TimeSignalNotifier.formatHourMinute(limitCal.get(Calendar.HOUR_OF_DAY),limitCal.get(Calendar.MINUTE));

            if(Integer.valueOf(orgHourMin) >= Integer.valueOf(timeMN[i]) && Integer.valueOf(orgHourMin) <= Integer.valueOf(limitHourMin)) {
                nowTable = i;
                break;
            }
        }
        if(nowTable >= 0) {
            Log.d(PROJECT_TAG,"あった:" + timeMN[nowTable] + "to:" + limitHourMin + " " + msgText[nowTable]);
        }
        return nowTable;
    }

    /**
     * Builds year/month/day hour:minute for logging. Calendar months start at 0, hence the +1, and
     * fields aren't zero-padded, so 9:05 prints as 9:5.
     */
    public String dispTime(Calendar calWk) {
        String calDisp = "";
        String strDate = "" + calWk.get(Calendar.YEAR) + "/" + (calWk.get(Calendar.MONTH) + 1) + "/" + calWk.get(Calendar.DATE);
        String strTime = "" + calWk.get(Calendar.HOUR_OF_DAY) + ":" + calWk.get(Calendar.MINUTE);
        calDisp = strDate + " " + strTime;
        return calDisp;
    }

    /**
     * Gives an empty string when no window covers the time.
     */
    public String getMsg(Calendar npCal,int marginMin) {
        String msg = "";
        int nowTable  = getNowTable(npCal,marginMin);
        if (nowTable >= 0) msg = msgText[nowTable];
        return msg;
    }

    /**
     * Moves calWk in place to the next occurrence of timeMN[nowTable], with seconds and
     * milliseconds zeroed. If the current HHMM is at or past the entry's time, the day moves on
     * first: at 23:30, entry 0000 gives 2330 >= 0, so 00:00 the next day; at 07:59, entry 0800
     * stays on the same day; at exactly 08:00 it moves to the next day.
     */
    public void getNextAlarmTime(int nowTable,Calendar calWk) {
        int orgHourMin = (calWk.get(Calendar.HOUR_OF_DAY) * 100) + calWk.get(Calendar.MINUTE);
        int h = Integer.valueOf(timeMN[nowTable].substring(0,2));
        int nextMin = Integer.valueOf(timeMN[nowTable].substring(2,4));
        Log.d(PROJECT_TAG,"orgHourMin=" + orgHourMin);
        Log.d(PROJECT_TAG,"timeMN=" + timeMN[nowTable] + "  h=" + h + "nextMin=" + nextMin);
        Log.d(PROJECT_TAG,"calWk=" + dispTime(calWk));
        if(orgHourMin >= (h * 100) + nextMin) {
            //現在の時間が通知時間を過ぎている場合は翌日に更新
            calWk.add(Calendar.HOUR_OF_DAY,24);
        }
        calWk.set(Calendar.HOUR_OF_DAY,h);
        calWk.set(Calendar.MINUTE,nextMin);
        //秒は00
        calWk.set(Calendar.SECOND,0);
        //ミリ秒はは0
        calWk.set(Calendar.MILLISECOND, 0);
        Log.d(PROJECT_TAG,"calWk Next=" + dispTime(calWk));
    }
    /**
     * Returns the index of the entry after the last one at or before npCal's time, testing each
     * entry i against the range from timeMN[i] up to, but not including, the next entry. With an
     * hourly table 0000 to 2300, 13:20 falls in 1300 to 1400 and returns 14; 23:10 falls in the
     * last range and gives 24, which wraps to 0.
     */
    public int getNextTable(Calendar npCal) {
        // Stays 0 when the time is before the first entry or the table is empty, and index 0 is
        // then the next entry.
        int nextTable = 0;
        Log.d(PROJECT_TAG,"getNextTable " + String.valueOf(npCal.get(Calendar.HOUR_OF_DAY) + ":" + String.valueOf(npCal.get(Calendar.MINUTE))) + " timeMN.length=" + timeMN.length);
        String orgHourMin =  TimeSignalNotifier.formatHourMinute(npCal.get(Calendar.HOUR_OF_DAY),npCal.get(Calendar.MINUTE));
        String nextHourMin;
        for(int i = 0;i < timeMN.length;i++) {
            //現在の次以降のアラーム設定を取得
            nextHourMin = "9900"; //アラーム設定されている時間より必ず次になる設定
            if((i + 1) < timeMN.length) nextHourMin = timeMN[i + 1];
            if(Integer.valueOf(orgHourMin) >= Integer.valueOf(timeMN[i]) && Integer.valueOf(orgHourMin) < Integer.valueOf(nextHourMin)) {
                nextTable = i + 1;
                break;
            }
        }
        if(nextTable > 0) {
            Log.d(PROJECT_TAG,"あった:" + timeMN[nextTable - 1] + msgText[nextTable - 1]);
        }
        //次のテーブル分を検索しているので0～23の場合23次は0のため
        if(nextTable >= timeMN.length) nextTable = 0;
        return nextTable;
    }

    /**
     * A new Random each call picks evenly among the touch messages. A null or empty pool, as in
     * the instance a failed loadData returns, gives the msg_touchmsg_default string resource.
     */
    public String getTouchMsg(Context context) {
        String msg;
        if(touchMsgText != null && touchMsgText.length > 0) {
            Random random = new Random();
            int tableIndex = random.nextInt(touchMsgText.length);
            msg = touchMsgText[tableIndex];
        }
        else { //タッチメッセージが無い場合のデフォルトメッセージ
            msg = context.getString(R.string.msg_touchmsg_default);
        }
        return msg;
    }


    /**
     * Splits matching Times and Messages arrays. Entries with time 9999 go to touchMsgText, the
     * rest to timeMN and msgText, each keeping input order. For Times {0000, 9999, 0100}, timeMN
     * becomes {0000, 0100} with their messages and one touch message is kept. Messages must be at
     * least as long as Times, and a null element in Times throws NullPointerException.
     */
    public void init(String[] Times,String[] Messages) {
        Log.d(PROJECT_TAG,"TimeTable#init ");
        int orgCnt = Times.length;
        int touchCnt = 0;
        // This first pass only counts, so all three arrays can be sized exactly before the second
        // pass fills them.
        for (int i = 0; i < Times.length; i++) {
            if(Times[i].equals("9999")) touchCnt++;
        }
        int realCnt = orgCnt - touchCnt;
        timeMN = new String[realCnt];
        msgText = new String[realCnt];
        touchMsgText = new String[touchCnt];
        int m = 0;
        int n = 0;
        for (int i = 0; i < Times.length; i++) {
            if(Times[i].equals("9999")) {
                touchMsgText[n] = Messages[i];
                n++;
            }
            else {
                timeMN[m] = Times[i];
                msgText[m] = Messages[i];
                m++;
            }
        }
    }

    /**
     * Writes 24 hourly entries into the existing arrays without allocating them, so timeMN and
     * msgText must already have at least 24 slots.
     */
    public void initTest() {
        Log.d(PROJECT_TAG,"TimeTable#init ");
        timeMN[0] = "0000";msgText[0] = "提督さん 〇〇〇〇です";
        timeMN[1] = "0100";msgText[1] = "提督さん 〇一〇〇です";
        timeMN[2] = "0200";msgText[2] = "提督さん 〇二〇〇です";
        timeMN[3] = "0300";msgText[3] = "提督さん 〇三〇〇です";
        timeMN[4] = "0400";msgText[4] = "提督さん 〇四〇〇です";
        timeMN[5] = "0500";msgText[5] = "提督さん 〇五〇〇です";
        timeMN[6] = "0600";msgText[6] = "提督さん 〇六〇〇です";
        timeMN[7] = "0700";msgText[7] = "提督さん 〇七〇〇です";
        timeMN[8] = "0800";msgText[8] = "提督さん 〇八〇〇です";
        timeMN[9] = "0900";msgText[9] = "提督さん 〇九〇〇です";

        timeMN[10] = "1000";msgText[10] = "提督さん 〇〇〇です";
        timeMN[11] = "1100";msgText[11] = "提督さん 一一〇〇です";
        timeMN[12] = "1200";msgText[12] = "提督さん　時刻は一二〇〇です";
        timeMN[13] = "1300";msgText[13] = "提督さん　時刻は一三〇〇です";
        timeMN[14] = "1400";msgText[14] = "提督さん　時刻は一四〇〇です";
        timeMN[15] = "1500";msgText[15] = "提督さん　時刻は一五〇〇です";
        timeMN[16] = "1600";msgText[16] = "提督さん　時刻は一六〇〇です";
        timeMN[17] = "1700";msgText[17] = "提督さん　時刻は一七〇〇です";
        timeMN[18] = "1800";msgText[18] = "提督さん　時刻は一八〇〇です";
        timeMN[19] = "1900";msgText[19] = "提督さん　時刻は一九〇〇です";

        timeMN[20] = "2000";msgText[20] = "提督さん　時刻は二〇〇〇です";
        timeMN[21] = "2100";msgText[21] = "提督さん　時刻は二一〇〇です";
        timeMN[22] = "2200";msgText[22] = "提督さん　時刻は二二〇〇です";
        timeMN[23] = "2300";msgText[23] = "提督さん　時刻は二三〇〇です";
    }
    /***************************************************
     * 概要:保存用に用意したデータを読み込む
     * 引数:context
     * 戻値:TimeTable 読み込んだデータ(失敗時は新規インスタンス)
     **************************************************/
    TimeTable loadData(Context context){

        // Kept as the fallback, so a missing file or a failed read gives an instance whose arrays
        // are null.
        TimeTable returnData = new TimeTable();

        //データ読み込み
        try (FileInputStream fileInput = context.openFileInput(SERIAL_DATA_FILENAME_TS);
             ObjectInputStream objInput = new ObjectInputStream(fileInput)) {
            // Reads a whole new object; the fields of the instance this was called on are not
            // changed.
            returnData = (TimeTable)objInput.readObject();

        } catch (Exception e) {
            Log.d(PROJECT_TAG,"TimeTable#loadData Error:" + e.toString());
            return returnData;
        }

        return returnData;
    }

    /***************************************************
     * 概要:データをファイルに保存する
     * 引数:context
     * 戻値:int 実行結果(常に0)
     **************************************************/
    int saveData(Context context) {
        final int ERR_SUCCESS = 0;
        //データ保存
        //ファイル出力ストリームを取得
        try (FileOutputStream fileOutput =
                     context.openFileOutput(SERIAL_DATA_FILENAME_TS, Context.MODE_PRIVATE);
             //データを書き込む
             ObjectOutputStream objOutput = new ObjectOutputStream(fileOutput)) {
            // Serializes this instance with all three arrays; MODE_PRIVATE replaces any earlier
            // file.
            objOutput.writeObject(this);
        } catch (Exception e) {
            // A failed write is only logged.
            Log.d(PROJECT_TAG,"TimeTable#saveData Error:" + e.toString());
        }

        return ERR_SUCCESS;
    }
}
