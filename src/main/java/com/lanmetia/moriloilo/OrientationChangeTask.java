/*
 * Runnable that runs the activity's initialize step again, giving "orientation change" as the
 * reason.
 */
package com.lanmetia.moriloilo;

public class OrientationChangeTask implements Runnable {

    private final PlayerActivity activity;

    public OrientationChangeTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initialize("orientation change");
    }
}
