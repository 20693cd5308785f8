/*
 * Robolectric tests that drive PlayerActivity through the Start harness. Each test begins from a
 * fresh launch with PlayerService bound and simulated streams, issues steps through run(), then
 * checks the status text, dialogs, saved settings, started intents and captured log output.
 * Helpers read the status line, the title of the showing dialog, analytics hits logged under tag
 * GAv4, and the number of live timer threads. Start holds the shared handles in static fields, and
 * launch() refreshes them before every test.
 */
package com.lanmetia.moriloilo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.lanmetia.moriloilo.Start.run;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Assigned anew by launch() before every test.
     */
    PlayerActivity activity;

    @Before
    public void launch() {
        activity = Start.launch();
    }

    /**
     * The activity's status line, such as "STOPPED" or "CONNECTING...".
     */
    String status() {
        return activity.statusText.getText().toString();
    }

    /**
     * Title of the latest alert dialog while it is still showing, null once dismissed; it needs
     * some dialog to have been shown, because getLatestAlertDialog is null otherwise.
     */
    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }

    /**
     * Analytics hits, as captured by Robolectric's log under tag GAv4.
     */
    static List<ShadowLog.LogItem> hits() {
        return ShadowLog.getLogsForTag("GAv4");
    }

    /**
     * Counts live threads whose names start with "Timer-", the default name of a java.util.Timer
     * thread, so a test can check that no timer outlives a restart.
     */
    static int timers() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            n += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    /**
     * Covers the first launch: status, tab and pager sync in both directions, the banner ad, the
     * theme drawable lookup, the first analytics hit, and the first-time dialog.
     */
    @Test
    public void launchShowsStoppedPlayerTabsBannerHitAndFirstTimeDialogUntilOkWithThemeFallback() {
        assertEquals("STOPPED", status());
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("HOME SOCIAL ABOUT", bar.getTabAt(0).getText() + " " + bar.getTabAt(1).getText() + " " + bar.getTabAt(2).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selecting tab 2 must move the pager, and paging to 1 must select tab 1, which covers
        // both directions of the adapter's sync.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertTrue(((ViewGroup) activity.findViewById(R.id.adsmob)).getChildAt(0) instanceof AdView);
        assertEquals(0, activity.config.getDrawableId(activity, "button_play_", "missing")); // so "default" is used
        // The first analytics hit carries the station name.
        assertTrue(hits().get(0).msg.contains("Moriloilo Radio"));
        assertEquals("First Time Usage", dialog());
        // OK saves "firsttime" as false, so the dialog does not appear again after the restart.
        run("pick:OK", "restart");
        assertNull(dialog());
    }

    /**
     * Play goes through CONNECTING to PLAYING, the play time counts, and no timer thread survives
     * a restart.
     */
    @Test
    public void playConnectsThenPlaysAndCountsPlayTime() {
        // Baseline count of timer threads, compared again after the restart.
        int timers = timers();
        run("tap:buttonPlay");
        assertEquals("CONNECTING...", status());
        // The simulated stream prepares after 500 ms, so after 2 s of idling it has played 1.5 s,
        // shown truncated as 00:00:01.
        run("wait:2");
        assertEquals("PLAYING", status());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonStops).getVisibility());
        assertEquals("00:00:01", activity.timerText.getText().toString());
        // wait:0 still pauses 1.5 s in real time, which gives the destroyed activity's timer
        // threads time to end before they are counted.
        run("restart", "wait:0");
        assertEquals(timers, timers());
    }

    /**
     * Stopping from the UI ends playback and clears "startme".
     */
    @Test
    public void stopEndsPlayback() {
        run("tap:buttonPlay", "wait:1", "tap:buttonStops");
        assertEquals("STOPPED", status());
        // The default is true, so an unset "startme" would fail this check.
        assertFalse(activity.settings.getBoolean("startme", true));
    }

    /**
     * Covers cancel during a retry, running out of retries against a server that is down, and play
     * without a network.
     */
    @Test
    public void failingStreamReconnectsUntilCancelledOrRetriesRunOutAndNoNetworkIsShown() {
        // fail makes the simulated player report a server-died error, so the service schedules a
        // retry.
        run("tap:buttonPlay", "wait:1", "fail");
        assertEquals("RECONNECTING...", status());
        // Clicked without draining the looper, so the STOPPED broadcast has not arrived yet and
        // the activity's own CANCELLING... text is still showing.
        activity.findViewById(R.id.buttonCancel).performClick();
        assertEquals("CANCELLING...", status());
        // Waiting past the 5 s retry delay shows the cancelled retry never restarts playback.
        run("wait:6");
        assertEquals("STOPPED", status());
        run("tap:buttonPlay", "wait:1");
        // down makes every later setDataSource throw, so each retry fails at once through the
        // synchronous error path.
        run("down", "fail");
        // fail was failure 1; during 10 s, retries 1 and 2 fail, leaving retry 3 pending, so the
        // status still reads RECONNECTING.
        ShadowLooper.idleMainLooper((PlayerService.MAX_RETRIES - 1) * PlayerService.RETRY_DELAY, TimeUnit.MILLISECONDS);
        assertEquals("RECONNECTING...", status());
        // At 15 s retry 3 fails with retries already at 3, so ERROR is broadcast.
        ShadowLooper.idleMainLooper(PlayerService.RETRY_DELAY, TimeUnit.MILLISECONDS);
        assertEquals("ERROR", status());
        // offline clears the active network, so play broadcasts NO_INTERNET_CONNECTION and creates
        // no player.
        run("offline", "tap:buttonPlay");
        assertEquals("NO INTERNET CONNECTION", status());
    }

    /**
     * Picking the second server plays it, and the service keeps that URL for later plays.
     */
    @Test
    public void pickedServerIsPlayedAndKept() {
        run("tap:buttonServerList");
        assertEquals("SELECT STREAMING SERVER", dialog());
        run("pick:STREAMING SERVER 2", "wait:1");
        assertEquals("PLAYING", status());
        run("tap:buttonStops", "tap:buttonPlay");
        // After stop and play, the new player's data source is still the second URL, so the
        // service kept the pick.
        assertEquals(DataSource.toDataSource(activity.config.streamUrls[1]), Start.stream.getDataSource());
    }

    /**
     * Covers starting, cancelling and running out the sleep timer, and what each leaves in the
     * "timer" setting.
     */
    @Test
    public void sleepTimerCountsDownCancelsAndStopsPlaybackAtZero() {
        run("tap:buttonSleepTimer");
        assertEquals("SLEEP TIMER", dialog());
        run("pick:3 HOURS");
        assertEquals(View.VISIBLE, activity.timerHolder.getVisibility());
        // Three hours truncated to whole seconds begins just under 03:00:00, for example 02:59:59.
        assertTrue(activity.sleepTimerText.getText().toString().startsWith("02:59:5"));
        // Cancelling stores "off" under "timer" and hides the countdown.
        run("tap:buttonSleepTimer", "pick:CANCEL TIMER");
        assertEquals(View.INVISIBLE, activity.timerHolder.getVisibility());
        assertEquals("off", activity.settings.getString("timer", null));
        // A one-hour timer that runs out ends playback, hides the countdown and records "off".
        run("tap:buttonPlay", "tap:buttonSleepTimer", "pick:1 HOUR", "wait:3600");
        assertEquals("STOPPED", status());
        assertEquals(View.INVISIBLE, activity.timerHolder.getVisibility());
        assertEquals("off", activity.settings.getString("timer", null));
    }

    /**
     * Both the slider and the volume keys act on the music stream, one step for each key press.
     */
    @Test
    public void sliderAndVolumeKeysSetMusicVolume() {
        ((SeekBar) activity.findViewById(R.id.volume)).setProgress(5);
        assertEquals(5, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        run("key:VOLUME_UP");
        assertEquals(6, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        run("key:VOLUME_DOWN");
        assertEquals(5, activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void quitDialogCancelsHidesOrQuits() {
        // Back on the player opens the quit dialog instead of leaving.
        run("back");
        assertEquals("SELECT ACTION", dialog());
        run("pick:Cancel");
        assertNull(dialog());
        // Hide moves the task to the background and leaves the stream playing; Yes then stops the
        // stream and finishes the activity.
        run("tap:buttonPlay", "wait:1", "menu:submenuExit", "pick:Hide");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertTrue(activity.playerService.isPlaying());
        run("back", "pick:Yes");
        assertTrue(activity.isFinishing());
        assertFalse(activity.playerService.isPlaying());
    }

    /**
     * A saved off flag must suppress hits from the start of the next session, and turning it back
     * on in settings takes effect at once.
     */
    @Test
    public void analyticsKeptOffStopsHitsFromTheStartUntilSettingsTurnsItOn() {
        // Saved before the restart, so the new session has to read it as the session starts.
        activity.settings.putBoolean("analytics", false, "turned off in an earlier session");
        run("restart");
        int sent = hits().size();
        run("menu:submenuShare");
        assertEquals(sent, hits().size());
        // Ticking the unchecked box turns analytics on, so the next share sends exactly one hit.
        run("menu:submenuSettings", "open", "tap:checkAnalytics", "back", "menu:submenuShare");
        assertEquals(sent + 1, hits().size());
    }

    /**
     * Rate opens the store page for the package, logs one interstitial and sends a "Rate Button"
     * hit.
     */
    @Test
    public void rateOpensStorePageShowsInterstitialAndSendsHit() {
        run("menu:submenuRate");
        assertEquals("market://details?id=com.lanmetia.moriloilo", Start.newlyStarted().getDataString());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(hits().get(hits().size() - 1).msg.contains("Rate Button"));
    }

    /**
     * The share text joins station name, version and store link; the chooser wraps it, so the text
     * is read from the inner intent.
     */
    @Test
    public void shareOffersNameVersionAndStoreLink() {
        run("menu:submenuShare");
        Intent send = Start.newlyStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Moriloilo Radio (V1.0) for android is available for download at "
                + "https://play.google.com/store/apps/details?id=com.lanmetia.moriloilo have a nice day",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * An empty suggestion shows a toast and starts nothing; typed text becomes the body of the
     * intent inside the chooser.
     */
    @Test
    public void suggestionIsMailedAndEmptyOneRefused() {
        // The empty send must leave no started intent; open builds the suggestions screen from the
        // menu's started intent.
        run("menu:submenuSuggestions", "open", "tap:buttonSend");
        assertEquals("Please write your suggestion first.", ShadowToast.getTextOfLatestToast());
        assertNull(Start.newlyStarted());
        run("type:editSuggestion=More jazz", "tap:buttonSend");
        Intent mail = Start.newlyStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("More jazz", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The status is cleared first, so only the rotation's initialize can bring "STOPPED" back.
     */
    @Test
    public void rotationReappliesPlayerState() {
        activity.statusText.setText("");
        run("rotate");
        assertEquals("STOPPED", status());
    }

    @Test
    public void oneTrackerIsBuiltPerNameAndKept() {
        // The same name must return the same tracker, and a different name a different one.
        Ganalytics app = (Ganalytics) activity.getApplication();
        Tracker global = app.getTracker(TrackerName.GLOBAL_TRACKER);
        assertSame(global, app.getTracker(TrackerName.GLOBAL_TRACKER));
        assertNotSame(global, app.getTracker(TrackerName.APP_TRACKER));
    }
}
