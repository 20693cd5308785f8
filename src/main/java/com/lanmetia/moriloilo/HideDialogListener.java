/*
 * Dialog button handler that moves the activity's whole task to the background without finishing
 * it, so playback continues.
 */
package com.lanmetia.moriloilo;

import android.content.DialogInterface;

public class HideDialogListener implements DialogInterface.OnClickListener {

    private final PlayerActivity activity;

    public HideDialogListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.moveTaskToBack(true);
    }
}
