package com.fc2.blog9.zze128.fgctimesignalx;

import static com.fc2.blog9.zze128.fgctimesignalx.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.text.style.URLSpan;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The main screen and what its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String shownDialogTitle(MainActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        if (dialog == null || !dialog.getDialog().isShowing()) return null;
        return dialog.getArguments().getString("TITLE");
    }

    @Test
    public void openTheAppShowsTitleGirlsStatusAndWelcomeOnFirstLaunch() {
        MainActivity main = launchMain().get();

        String title = ((Toolbar) main.findViewById(R.id.toolbar1)).getTitle().toString();
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.app_titles)).contains(title));
        Spinner spinner = main.findViewById(R.id.spnFleetGirl);
        assertEquals(3, spinner.getCount());
        assertEquals("駆逐艦　ひより", spinner.getItemAtPosition(0));
        assertEquals("軽巡洋艦　みさき", spinner.getItemAtPosition(1));
        assertEquals(main.getString(R.string.msg_alarm_unset), ((TextView) main.findViewById(R.id.txvNextAlarm)).getText().toString());
        assertTrue(app().getDatabasePath("voice.db").exists());
        assertEquals(main.getString(R.string.main_welcomemsg_title), shownDialogTitle(main));
        assertEquals(1, settings().getInt("LASTEXECVER", 0));
    }

    @Test
    public void openTheAppSelectsTheSavedGirlAndShowsTheSavedStatus() {
        settings().edit().putString("SELFLEETGIRL", "みさき").putInt("LASTEXECVER", 1).commit();
        copies().edit().putString("ALARMSTATUS", "2026/12/16 18:00").commit();

        MainActivity main = launchMain().get();

        assertEquals(1, ((Spinner) main.findViewById(R.id.spnFleetGirl)).getSelectedItemPosition());
        assertEquals("2026/12/16 18:00", ((TextView) main.findViewById(R.id.txvNextAlarm)).getText().toString());
        assertNull("same version: no dialog", shownDialogTitle(main));
    }

    @Test
    public void aNewVersionCodeShowsTheUpdateDialogOnce() {
        settings().edit().putString("SELFLEETGIRL", "ひより").putInt("LASTEXECVER", 99).commit();

        MainActivity main = launchMain().get();

        assertEquals(main.getString(R.string.main_appupdate_title), shownDialogTitle(main));
        assertEquals(1, settings().getInt("LASTEXECVER", 0));
    }

    @Test
    public void settingsShowSummariesAndAChangedMarginReachesTheCopies() {
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menuExtSetting));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause();

        Activity prefs = Robolectric.buildActivity(PrefarencesActivity.class, intent).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference margin = (ListPreference) fragment.findPreference("MARGINMIN");
        assertEquals("5分", margin.getSummary().toString());
        assertEquals("10秒", fragment.findPreference("DISPLAYTIME").getSummary().toString());
        for (String key : new String[]{"SOUNDENABLE", "ALARMDELAY", "ZEROLIMITTER", "ICONNAMEMODE", "DISABLEFULLSCREENINTENT"}) {
            assertTrue(key, fragment.findPreference(key) instanceof CheckBoxPreference);
        }
        margin.setValue("30");
        assertEquals("30分", margin.getSummary().toString());

        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals("30", copies().getString("MARGINMIN", null));
    }

    @Test
    public void helpAboutAndIconRequestPages() {
        MainActivity main = launchMain().get();

        shadowOf(main).clickMenuItem(R.id.menuHelp);
        DisplayActivity help = Robolectric.buildActivity(DisplayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.app_name_help), ((Toolbar) help.findViewById(R.id.toolbar2)).getTitle().toString());
        assertTrue(((TextView) help.findViewById(R.id.txvInfo)).getText().toString().contains("Android " + Build.VERSION.RELEASE));

        shadowOf(main).clickMenuItem(R.id.menuAbout);
        DisplayActivity about = Robolectric.buildActivity(DisplayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String aboutText = ((TextView) about.findViewById(R.id.txvInfo)).getText().toString();
        assertTrue(aboutText, aboutText.contains(main.getString(R.string.app_name) + "\t1.0"));

        shadowOf(main).clickMenuItem(R.id.menuIconRequest);
        DisplayActivity icon = Robolectric.buildActivity(DisplayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.app_name_iconrequest), ((Toolbar) icon.findViewById(R.id.toolbar2)).getTitle().toString());
        URLSpan[] links = ((TextView) icon.findViewById(R.id.txvInfo)).getUrls();
        assertEquals("https://example.com/icon-request", links[0].getURL());
        assertEquals("mailto:iconrequest@example.com", links[1].getURL());

        icon.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(icon.isFinishing());
    }

    @Test
    public void shortcutMenuShowsNotSupportedFromAndroidO() {
        settings().edit().putInt("LASTEXECVER", 1).commit();
        MainActivity main = launchMain().get();
        assertNull(shownDialogTitle(main));

        shadowOf(main).clickMenuItem(R.id.makeShortcut);
        idle();

        assertEquals(main.getString(R.string.msg_shortcutnotsupport_title), shownDialogTitle(main));
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void storePageOpensTheMarketOrToastsWhereNothingHandlesIt() {
        MainActivity main = launchMain().get();
        shadowOf(app()).checkActivities(true);

        shadowOf(main).clickMenuItem(R.id.menuGooglePlay);
        assertEquals(main.getString(R.string.msg_playstore_abort), ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.fgctimesignalx"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(main).clickMenuItem(R.id.menuGooglePlay);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(market.getData(), started.getData());
    }

    @Test
    public void leavingTheMainScreenSavesCopiesAndCancelsTheNotification() {
        ActivityController<MainActivity> controller = launchMain();
        controller.get().findViewById(R.id.btnStart).performClick();
        copies().edit().remove("MARGINMIN").commit();
        assertEquals(1, notifications().size());

        controller.pause().stop();

        assertEquals("5", settings().getString("MARGINMIN", null));
        assertEquals("5", copies().getString("MARGINMIN", null));
        assertTrue(notifications().isEmpty());
    }
}
