/*
 * Dialog button handler that stores "firsttime" as false in the activity's settings, so the
 * first-time dialog counts as seen.
 */
package com.lanmetia.moriloilo;

import android.content.DialogInterface;

public class FirstTimeDialogListener implements DialogInterface.OnClickListener {

    private final PlayerActivity activity;

    public FirstTimeDialogListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.settings.putBoolean("firsttime", false, "first time dialog");
    }
}
