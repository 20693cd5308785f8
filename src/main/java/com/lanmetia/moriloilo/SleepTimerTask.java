/*
 * The Timer thread runs this task, so each tick posts to the handler to read the service and
 * update views there.
 */
package com.lanmetia.moriloilo;

import android.os.Handler;

import java.util.TimerTask;

/** Shows the sleep countdown each tick; at zero stops playback and the timer, and sets pref "off". */
public class SleepTimerTask extends TimerTask {

    private final PlayerActivity activity;
    private final Handler handler;
    private final String pref;

    public SleepTimerTask(PlayerActivity activity, Handler handler, String pref) {
        this.activity = activity;
        this.handler = handler;
        this.pref = pref;
    }

    @Override
    public void run() {
        handler.post(new Runnable() {
            public void run() {
                PlayerService service = activity.playerService;
                activity.sleepTimerText.setText(service.getSleepTimerText());
                // Testing for exactly zero works because getSleepTimeLeft clamps at 0; stopping
                // the timer here keeps later ticks from stopping playback again.
                if (service.getSleepTimeLeft() == 0) {
                    service.stopPlayback();
                    activity.stopTimer();
                    // pref names the setting key, such as "timer", under which the ended state is
                    // saved.
                    activity.settings.putString(pref, "off");
                }
            }
        });
    }
}
