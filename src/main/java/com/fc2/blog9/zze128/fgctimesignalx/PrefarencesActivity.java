/*
 * Settings screen that hosts a PreferenceFragment built from R.xml.preferences. The fragment keeps
 * the summaries of the MARGINMIN and DISPLAYTIME list preferences equal to their chosen entry
 * text. It refreshes them when the fragment is created and whenever either key changes while the
 * fragment is resumed.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.Log;

/**
 * 自前設定画面クラス。<br>
 * PreferencesFragmentを使っている。<br>
 */
public class PrefarencesActivity extends Activity {

    ///////////////////////////////////////////////////////////////////////////////
    // 【PreferenceFragment】クラス
    ///////////////////////////////////////////////////////////////////////////////
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            Log.d("FGCTimeSignalX", "PrefsFragment　onCreate");
            addPreferencesFromResource(R.xml.preferences);

            // サマリー更新
            updateSummaries();

        }//オンクリエイト

        @Override
        public void onPause() {
            super.onPause();

            // Unregistering here matches the registration in onResume, so no change callbacks
            // arrive while the fragment is paused.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.d("FGCTimeSignalX", "onResume");

            //リスナー登録
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("FGCTimeSignalX", "設定が変更された*" + key + "*");

            // Only these two keys have list summaries to refresh, so other keys are ignored.
            if (key.equals("MARGINMIN")
                    ||
                key.equals("DISPLAYTIME")) {
                updateSummaries();
            }
        }//onSharedPreferenceChanged

        //ListPreferenceのサマリーを変更する
        private void updateSummaries() {
            ListPreference marginList = (ListPreference) findPreference("MARGINMIN");
            ListPreference displayList = (ListPreference) findPreference("DISPLAYTIME");
            // Each summary shows the text of the selected entry rather than its stored value.
            marginList.setSummary(marginList.getEntry());
            displayList.setSummary(displayList.getEntry());
        }//updateSummaries
    }

    ///////////////////////////////////////////////////////////////////////////////
    // 【PrefarencesActivityクラス】
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.d("FGCTimeSignalX", "*** Prefarences ***　onCreate");

        // On re-creation, the framework restores the existing fragment, so a new one is added only
        // on a fresh start to avoid a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }//オンクリエイト
}
