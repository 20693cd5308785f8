/*
 * Handles the sleep-timer menu. It stops the activity's running countdown first, then either
 * records "off" or arms the service and starts a new countdown display.
 */
package com.lanmetia.moriloilo;

import android.view.View;

import lib.popup.menu.PopupActionMenu;

/** Id 0 cancels the sleep timer; ids 1 to 6 start one of that many hours. */
public class SleepTimerMenuListener implements PopupActionMenu.OnItemClickListener {

    private final PlayerActivity activity;

    public SleepTimerMenuListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int id) {
        activity.stopTimer();
        if (id == 0) {
            activity.settings.putString("timer", "off");
        } else {
            // The id serves directly as the hour count, so id 3 ends 10,800,000 ms from now.
            activity.playerService.setSleepTimer(id);
            activity.startTimer("timer");
            activity.timerHolder.setVisibility(View.VISIBLE);
        }
    }
}
