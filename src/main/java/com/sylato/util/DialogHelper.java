package com.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.keeper.keeperplus.R;

/** Asks the user with a title, a message, OK and Cancel; the caller's DialogCallback hears the answer. */
public class DialogHelper {
    private static DialogHelper instance;

    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /** OK calls onConfirm and Cancel onCancel; either way, or Back, the dialog goes and onDismiss follows. */
    public void showDialog(Activity activity, String title, String message, final DialogCallback callback) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.QueDing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                }).setNegativeButton(R.string.QuXiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onDismiss();
                    }
                }).show();
    }

    public interface DialogCallback {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }
}
