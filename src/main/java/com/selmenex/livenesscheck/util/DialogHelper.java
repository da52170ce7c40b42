/*
 * Both public methods build a non-cancelable AlertDialog and pass it to show(). show() records
 * each dialog it opens in a list so that dismiss() can reach it later. While the activity is
 * finishing, nothing is created or recorded.
 */
package com.selmenex.livenesscheck.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection screen's dialogs. A message ends the screen when it is confirmed; dismiss()
 * closes every dialog still open.
 */
public class DialogHelper {
    private final Activity activity;
    /**
     * Holds every dialog shown since the last dismiss(), including ones a button has already
     * closed; dismiss() empties it.
     */
    private final List<AlertDialog> dialogs = new ArrayList<>();

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showMessage(String title, String message) {
        // Because it is not cancelable, back or an outside touch leaves it open, so OK, which
        // finishes the activity, is the only way out.
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }));
    }

    public void showConfirm(String title, String message, String negativeText, String positiveText,
                            DialogInterface.OnClickListener negativeListener,
                            DialogInterface.OnClickListener positiveListener) {
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(negativeText, negativeListener)
                .setPositiveButton(positiveText, positiveListener));
    }

    private void show(AlertDialog.Builder builder) {
        // Returns before creating anything while the activity is finishing, so no dialog goes onto
        // a window that is going away and the list gets no entry.
        if (activity.isFinishing()) return;
        AlertDialog dialog = builder.create();
        dialogs.add(dialog);
        dialog.show();
    }

    public void dismiss() {
        for (AlertDialog dialog : dialogs) {
            // Dialogs closed by a button stay in the list, so only those still showing are
            // dismissed.
            if (dialog.isShowing()) dialog.dismiss();
        }
        dialogs.clear();
    }
}
