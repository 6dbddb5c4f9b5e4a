/*
 * Holds the default alarm status, null, used when none is stored.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

/**
 * プリファレンス(設定値)デフォルト値
 */
public class PrefDefaults {
    static final String defaultAlarmStatus = null; //アラームステータス
}
