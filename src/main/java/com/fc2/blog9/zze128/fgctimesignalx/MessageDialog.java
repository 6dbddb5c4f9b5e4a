/*
 * Shows a simple alert with a title, a message and one button given by the caller. newInstance
 * stores the three strings in the fragment's argument bundle. onCreate reads them back into
 * fields, and onCreateDialog, which the fragment lifecycle calls after that, builds the
 * AlertDialog from them.
 */
package com.fc2.blog9.zze128.fgctimesignalx;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * タイトル・ボタン・メッセージを指定して表示するダイアログ
 */
public class MessageDialog extends DialogFragment {

    private String title;
    private String buttonLabel;
    private String message;

    public static MessageDialog newInstance(String title, String buttonLabel,String message) {
        MessageDialog frag = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("BUTTON", buttonLabel);
        args.putString("MSG", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with the bare constructor, all three fields stay null and the
        // dialog shows no title or message.
        if (getArguments() != null) {
            title = getArguments().getString("TITLE");
            buttonLabel = getArguments().getString("BUTTON");
            message = getArguments().getString("MSG");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Log.d("FGCTimeSignalX","onCreateDialog" + title + message);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(buttonLabel,null);

        // Create the AlertDialog object and return it
        return builder.create( );
    }
}
