package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A dialog showing a spinner while the app waits for a device. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
