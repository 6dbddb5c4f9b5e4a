package com.fc2.blog9.zze128.fgctimesignalx;

import static com.fc2.blog9.zze128.fgctimesignalx.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The voice editor, the line rules it checks and the tables FgcDataTS builds from it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private static EditorActivity openEditor(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menuVoiceRegistration);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        return Robolectric.buildActivity(EditorActivity.class, started.intent).setup().get();
    }

    private static String text(EditorActivity editor) {
        return ((EditText) editor.findViewById(R.id.edtVoiceText)).getText().toString();
    }

    /** Registers the text; returns the error dialog's message, or null when none was shown. */
    private static String register(EditorActivity editor, String text) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) editor.findViewById(R.id.edtVoiceText)).setText(text);
        editor.findViewById(R.id.btnRegistration).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return (dialog == before) ? null : shadowOf(dialog).getMessage().toString();
    }

    private static String[] stored(String voiceName) {
        return new VoiceDatabase().loadVoiceList(app(), voiceName);
    }

    @Test
    public void editRegisterAndUseTheVoiceList() {
        MainActivity main = launchMain().get();
        EditorActivity editor = openEditor(main);
        assertEquals("ボイス編集（ひより）", ((Toolbar) editor.findViewById(R.id.toolbar1)).getTitle().toString());
        assertEquals("", text(editor));

        assertNull(register(editor, "0700 おはよう\n1200 おひる"));
        assertEquals("ひより " + app().getString(R.string.msg_toast_registration2), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"0700 おはよう", "1200 おひる"}, stored("vo_hiyori"));

        editor = openEditor(main);
        assertEquals("0700 おはよう\n1200 おひる", text(editor));
        editor.findViewById(R.id.btnClear).performClick();
        assertEquals("", text(editor));
        editor.findViewById(R.id.btnRead).performClick();
        assertEquals("0700 おはよう\n1200 おひる", text(editor));

        int[] presets = {R.id.menuLoadPreset1, R.id.menuLoadPreset2, R.id.menuLoadPreset3, R.id.menuLoadPreset4, R.id.menuLoadPresetTime};
        String[] firstLines = {"0000 司令官、0時になりました！", "0000 0時ちょうどをお知らせします。", "0000 0時だよ！がんばろう！", "0000 0時。", "0000 "};
        for (int i = 0; i < presets.length; i++) {
            shadowOf(editor).clickMenuItem(presets[i]);
            assertTrue(text(editor), text(editor).startsWith(firstLines[i] + "\n0100 "));
        }
        shadowOf(editor).clickMenuItem(R.id.menuEditorHelp);
        assertEquals("HELP", shadowOf(editor).getNextStartedActivity().getStringExtra("DISPLAY_MODE"));

        shadowOf(main).receiveResult(new Intent(main, EditorActivity.class), Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(showsText(main.getWindow().getDecorView(), app().getString(R.string.msg_text_uodate)));

        main.findViewById(R.id.btnStart).performClick();
        assertArrayEquals(new String[]{"0700", "1200"}, new TimeTable().loadData(app()).timeMN);

        assertNull(register(editor, ""));
        assertEquals(0, stored("vo_hiyori").length);
    }

    @Test
    public void registerRejectsTheFirstBadLineAndStoresNothing() {
        MainActivity main = launchMain().get();
        EditorActivity editor = openEditor(main);
        assertNull(register(editor, "0700 keep"));

        String[][] cases = {
                {"0700 a\n0800", "2行目：内容が無い"},
                {"0700 a\n\n0800 b", "2行目：内容が無い"},
                {"0700_text", "1行目：5文字目が空白で無い"},
                {"07a0 text", "1行目：先頭４桁が数字では無い"},
                {"2400 text", "1行目：時（00-23）"},
                {"0730 text", "1行目：分（00のみ）"},
        };
        for (String[] c : cases) {
            String message = register(editor, c[0]);
            assertTrue(c[0] + " -> " + message, message != null && message.contains(c[1]));
        }
        assertArrayEquals(new String[]{"0700 keep"}, stored("vo_hiyori"));
        assertNull("9999 skips the time checks", register(editor, "9999 touch\n0800 ok"));

        settings().edit().putBoolean("ZEROLIMITTER", false).commit();
        editor = openEditor(launchMain().get());
        assertNull(register(editor, "0730 text"));
        String message = register(editor, "0760 text");
        assertTrue(message, message.contains("1行目：分（00-59）"));
    }

    @Test
    public void girlDataFallsBackFromStoredListToOwnTableToStandardTable() {
        FgcDataTS own = new FgcDataTS();
        own.init(app(), "ひより");
        assertEquals("ic_girl_hiyori", own.getIconName());
        assertEquals(R.drawable.ic_girl_hiyori, own.getIconId());
        assertEquals(26, own.getVoiceCnt());
        assertEquals("司令官、0時になりました！", own.getVoiceTable(0));

        FgcDataTS standard = new FgcDataTS();
        standard.init(app(), "あおい");
        assertEquals("提督、0時です。", standard.getVoiceTable(0));
        assertEquals("9999", standard.getReportTime(25));

        new VoiceDatabase().updateVoices(app(), "vo_misaki", new String[]{"0800"}, new String[]{"stored"});
        FgcDataTS stored = new FgcDataTS();
        stored.init(app(), "みさき");
        assertArrayEquals(new String[]{"0800"}, stored.getReportTime());
        assertArrayEquals(new String[]{"stored"}, stored.getVoiceTable());

        new VoiceDatabase().updateVoices(app(), "vo_misaki", new String[]{"9999", "0830"}, new String[]{"touch", "late"});
        FgcDataTS merged = new FgcDataTS();
        merged.init(app(), "みさき");
        assertEquals(28, merged.getVoiceCnt());
        assertEquals("0000", merged.getReportTime(0));
        assertEquals("提督、0時です。", merged.getVoiceTable(0));
        assertEquals("0830", merged.getReportTime(27));
        assertEquals("late", merged.getVoiceTable(27));
    }
}
