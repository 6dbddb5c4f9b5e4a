package com.fc2.blog9.zze128.fgctimesignalx;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.b_2;
import androidx.fragment.app.c_2;

/**
 * タイトル・ボタン・メッセージを指定して表示するダイアログ
 */
public class MessageDialog extends c_2 {

    private String title;
    private String buttonLabel;
    private String message;

    /**
     * The keys "TITLE", "BUTTON" and "MSG" must match the ones read back below.
     */
    public static MessageDialog newInstance(String title, String buttonLabel,String message) {
        MessageDialog frag = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BUTTON", buttonLabel);
        args.putString("MSG", message);
        frag.m(args);
        return frag;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // With no bundle present, title, buttonLabel and message stay null and the dialog is built
        // with null text.
        if (k() != null) {
            title = k().getString("TITLE");
            buttonLabel = k().getString("BUTTON");
            message = k().getString("MSG");
        }
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        b_2.a_2 builder = new b_2.a_2(f());
        Log.d("FGCTimeSignalX","onCreateDialog" + title + message);
        builder.b(title);
        builder.a(message);
        builder.a(buttonLabel,null);

        // Create the AlertDialog object and return it
        return builder.a( );
    }
}
