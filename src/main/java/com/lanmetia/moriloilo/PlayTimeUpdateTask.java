/*
 * A java.util.Timer runs this task on its own background thread, so each tick posts to the handler
 * to set the timer text from the service's play time.
 */
package com.lanmetia.moriloilo;

import android.os.Handler;

import java.util.TimerTask;

public class PlayTimeUpdateTask extends TimerTask {

    private final PlayerActivity activity;
    private final Handler handler;

    public PlayTimeUpdateTask(PlayerActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            public void run() {
                activity.timerText.setText(activity.playerService.getPlayTime());
            }
        });
    }
}
