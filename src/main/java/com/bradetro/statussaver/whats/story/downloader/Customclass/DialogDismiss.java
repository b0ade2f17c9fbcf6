package com.bradetro.statussaver.whats.story.downloader.Customclass;

import android.app.Dialog;

/**
 * Dismisses a dialog only when there is one and it is showing.
 */
public class DialogDismiss {

    public static void dismissWithCheck(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
