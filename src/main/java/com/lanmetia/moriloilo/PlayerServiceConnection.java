/*
 * Connects the activity to PlayerService. On connect it stores the in-process service object on
 * the activity, then runs initialize, so setup runs only once the service exists. Disconnects are
 * ignored.
 */
package com.lanmetia.moriloilo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PlayerServiceConnection implements ServiceConnection {

    private final PlayerActivity activity;

    public PlayerServiceConnection(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for a bind within the same process, where the IBinder is the
        // LocalBinder itself.
        activity.playerService = ((PlayerService.LocalBinder) binder).getService();
        activity.initialize("service connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
