/*
 * Runs at most one MediaPlayer for the current stream URL and reports each state change by
 * broadcasting a bare action string. play() releases the old player, checks connectivity and
 * prepares asynchronously; onPrepared starts output, while onError and onCompletion post a retry
 * to the main-thread handler after RETRY_DELAY, as long as "startme" is true and retries remain.
 * stopPlayback removes any pending retry before releasing. Clients in the same process bind
 * through LocalBinder and then call these methods directly. The sleep timer only records an end
 * time that callers poll.
 */
package com.lanmetia.moriloilo;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

/** Plays the stream, broadcasts each state change, and keeps when the sleep timer ends. */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * If every attempt fails, the first failure is followed by three retries, 5 s apart, and the
     * third retry's failure broadcasts ERROR about 15 s after the first.
     */
    static final int MAX_RETRIES = 3;
    static final long RETRY_DELAY = 5000;

    private final IBinder binder = new LocalBinder();
    /**
     * Tied to the main looper, so the delayed retry runs on the main thread, whichever thread
     * reported the error.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String streamUrl;
    /**
     * While reconnecting is true, play() skips the CONNECTING broadcast, so the UI keeps showing
     * its reconnecting state during retries.
     */
    private boolean playing, reconnecting;
    private int retries;
    /**
     * Both are elapsedRealtime milliseconds, which keep counting in deep sleep and ignore changes
     * to the wall clock.
     */
    private long playStart, sleepEnd;

    /**
     * One shared Runnable instance, so that removeCallbacks(retry) can find and cancel the pending
     * retry.
     */
    private final Runnable retry = new Runnable() {
        public void run() {
            play();
        }
    };

    public class LocalBinder extends Binder {
        /**
         * Hands back the service object itself, which is usable only by clients in the same
         * process.
         */
        PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Removes the pending retry first; otherwise it could call play() on a destroyed service.
        clearCallbacks("service destroyed");
        release();
        super.onDestroy();
    }

    public void setStreamUrl(String url) {
        streamUrl = url;
    }

    public void play() {
        // Releasing first keeps repeated play() calls from ever leaving two players alive.
        release();
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no usable network it neither retries nor changes "startme"; clearing reconnecting
        // ends any retry sequence in progress.
        if (network == null || !network.isConnected()) {
            reconnecting = false;
            broadcast("NO_INTERNET_CONNECTION");
            return;
        }
        // Records that playback is wanted; onError retries only while this setting is true.
        new AppSettings(this).putBoolean("startme", true, "play");
        // Retries keep the RECONNECTING status instead of flashing CONNECTING again.
        if (!reconnecting) {
            broadcast("CONNECTING");
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(streamUrl);
            // Returns at once; the result arrives later through onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Synchronous setup failures, such as a data source that throws, go down the same
            // retry path as stream errors.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        playing = true;
        reconnecting = false;
        retries = 0;
        // Retries reset this start point, so the play time shown restarts at 00:00:00 after a
        // reconnect.
        playStart = SystemClock.elapsedRealtime();
        broadcast("PLAYING");
    }

    /** A failed or ended stream is tried again while "startme" holds, up to MAX_RETRIES times. */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.w("PlayerService", "stream failed: " + what + "/" + extra);
        release();
        // Example: with retries at 2, this failure schedules the third retry and sets retries to
        // 3; the next failure finds 3 < 3 false and broadcasts ERROR.
        if (new AppSettings(this).getBoolean("startme", false) && retries < MAX_RETRIES) {
            retries++;
            reconnecting = true;
            broadcast("RECONNECTING");
            handler.postDelayed(retry, RETRY_DELAY);
        } else {
            reconnecting = false;
            retries = 0;
            broadcast("ERROR");
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A live stream that reaches its end is treated as a failure and retried; the log then
        // shows 0/0 as its codes.
        onError(player, 0, 0);
    }

    public void stopPlayback() {
        // Also removes any scheduled retry, so a stop made during the retry delay stays stopped.
        // The "startme" setting is left unchanged.
        clearCallbacks("stop playback");
        release();
        reconnecting = false;
        retries = 0;
        broadcast("STOPPED");
    }

    public void cancelConnecting() {
        // Same effect as stopPlayback, including the STOPPED broadcast.
        stopPlayback();
    }

    public void clearCallbacks(String reason) {
        handler.removeCallbacks(retry);
        Log.i("PlayerService", "callbacks cleared: " + reason);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    /** HH:MM:SS since playing started, 00:00:00 when not playing. */
    public String getPlayTime() {
        // Example: 3,725,000 ms of playing formats as 01:02:05.
        return formatTime(playing ? SystemClock.elapsedRealtime() - playStart : 0);
    }

    public void setSleepTimer(int hours) {
        // The long constant forces long arithmetic; 3 hours ends 10,800,000 ms after now. Nothing
        // in the service stops playback when this time is reached.
        sleepEnd = SystemClock.elapsedRealtime() + hours * 3600000L;
    }

    public long getSleepTimeLeft() {
        // Clamped at zero, so an expired timer reads 0, and so does one never set, because
        // sleepEnd is then 0.
        return Math.max(0, sleepEnd - SystemClock.elapsedRealtime());
    }

    public String getSleepTimerText() {
        return formatTime(getSleepTimeLeft());
    }

    /**
     * Truncates to whole seconds and does not wrap hours, so 90,061,000 ms gives 25:01:01.
     */
    static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private void release() {
        // Clears playing before releasing, so getPlayTime reads 00:00:00 once playback stops or
        // fails.
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void broadcast(String action) {
        // An implicit broadcast that carries only the action; receivers pick states out by these
        // action strings.
        sendBroadcast(new Intent(action));
    }
}
