/*
 * Quit confirmation: stops playback, stores "startme" as false so no later error triggers a retry,
 * then finishes the activity.
 */
package com.lanmetia.moriloilo;

import android.content.DialogInterface;

public class QuitConfirmListener implements DialogInterface.OnClickListener {

    private final PlayerActivity activity;

    public QuitConfirmListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.playerService.stopPlayback();
        activity.settings.putBoolean("startme", false, "quit");
        activity.finish();
    }
}
