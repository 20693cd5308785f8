/*
 * Harness behind PlayerActivityTest and the scripted run. launch() registers simulated media at
 * every configured stream URL, records the shadow of each new player, routes binds to
 * PlayerService to one real service instance, and starts PlayerActivity as the launcher would.
 * run() turns each step string into one UI or environment action, then drains the main looper so
 * broadcasts and posted work settle before the next step. The shared handles live in static
 * fields.
 */
package com.lanmetia.moriloilo;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: Robolectric, Android's host here, launches the app as the launcher would, with
 * PlayerService bound and simulated media at the stream addresses, runs the steps in -Dsteps
 * (comma-separated), prints the screen after each and writes target/screen.png. Steps: tap:ID,
 * key:VOLUME_UP, menu:ID, pick:LABEL (on the dialog on top), wait:SECONDS, type:ID=TEXT, open (the
 * screen just started), back, rotate, restart, fail (the stream breaks), down (the streams' server),
 * offline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The main activity's controller, used by back, rotate and restart.
     */
    static ActivityController<PlayerActivity> player;
    /**
     * The screen that steps act on; open replaces it, and back on a secondary screen sets it to
     * the player again.
     */
    static Activity current;
    /**
     * Shadow of the most recently created MediaPlayer, which fail acts on; every play() creates a
     * new one.
     */
    static ShadowMediaPlayer stream;
    /**
     * Last intent seen started that was not null, kept so open can still build it after show has
     * consumed it.
     */
    static Intent started;

    static PlayerActivity launch() {
        for (String url : new AppConfig().streamUrls) {
            // A duration of 86,400,000 ms and a 500 ms preparation delay, so onPrepared arrives
            // half a second after prepareAsync.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(86400000, 500));
        }
        // Each new player's shadow replaces the last, so stream always refers to the newest
        // player.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                stream = shadow;
            }
        });
        // One real service instance is created and its binder registered, so the activity's
        // bindService connects straight to it in-process.
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(service.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, PlayerService.class), service.onBind(null));
        // setup() drives create, start and resume, so the activity is fully shown before any step
        // runs.
        player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        current = player.get();
        return player.get();
    }

    @Test
    public void start() throws Exception {
        ActionBar bar = launch().getSupportActionBar();
        String tabs = "";
        for (int i = 0; i < bar.getTabCount(); i++) {
            tabs += " " + bar.getTabAt(i).getText();
        }
        // The title comes from the action bar's custom view, which this line requires to be a
        // TextView.
        System.out.println("title: " + ((TextView) bar.getCustomView()).getText() + " | tabs:" + tabs);
        show("start");
        // "".split(",") yields one empty string, so the empty check keeps a missing property from
        // running a blank step.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.length() > 0) {
                run(step);
                show(step);
            }
        }
        View screen = current.getWindow().getDecorView();
        // Draws the whole window, decor included, into an ARGB bitmap; native graphics mode makes
        // the drawn pixels real.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: target/screen.png");
    }

    static void run(String... steps) {
        for (String step : steps) {
            // Text after the first colon; a step without a colon gets indexOf -1, so arg is the
            // whole step.
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("tap:")) {
                current.findViewById(id(arg)).performClick();
            } else if (step.startsWith("key:")) {
                // Key names map onto KEYCODE_ constants, for example VOLUME_UP to
                // KEYCODE_VOLUME_UP; the KeyEvent passed is null.
                current.onKeyDown(KeyEvent.keyCodeFromString("KEYCODE_" + arg), null);
            } else if (step.startsWith("menu:")) {
                shadowOf(current).clickMenuItem(id(arg));
            } else if (step.startsWith("pick:")) {
                pick(arg);
            } else if (step.startsWith("wait:")) {
                // Advances the simulated clock and runs all main-looper work that falls due, such
                // as service retries and prepare callbacks.
                ShadowLooper.idleMainLooper(Long.parseLong(arg), TimeUnit.SECONDS);
                LockSupport.parkNanos(1500000000L); // the play-time and sleep timers tick in real time
            } else if (step.startsWith("type:")) {
                ((TextView) current.findViewById(id(arg.split("=")[0]))).setText(arg.split("=", 2)[1]);
            } else if (step.equals("open")) {
                // Picks up any newly started intent; when show has already taken it, the one
                // remembered in started is used.
                newlyStarted();
                try {
                    // Builds the activity class named by the intent's component, so open works for
                    // any screen started through an explicit intent.
                    current = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (step.equals("back") && current != player.get()) {
                current.finish();
                current = player.get();
            } else if (step.equals("back")) {
                current.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            } else if (step.equals("rotate")) {
                // Adds the landscape qualifier before the configuration change, so resources
                // reload as they would after a rotation.
                RuntimeEnvironment.setQualifiers("+land");
                player.configurationChange();
            } else if (step.equals("restart")) {
                // Tears the activity down completely, then launches again with a new service
                // instance and a new activity.
                player.pause().stop().destroy();
                launch();
            } else if (step.equals("fail")) {
                // Fires the newest player's error listener as if its server had died.
                stream.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
            } else if (step.equals("down")) {
                for (String url : new AppConfig().streamUrls) {
                    // From now on the registered exceptions make setDataSource throw for these
                    // URLs.
                    ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("down"));
                }
            } else if (step.equals("offline")) {
                // With no active network the service's connectivity check fails.
                shadowOf(current.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            }
            // Drains the main looper after every step, so broadcasts and posted UI updates land
            // before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int id(String name) {
        // Looks up a view id by resource name in the current screen's package; 0 when the name is
        // unknown.
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each start is reported once; the
     * return value is null when nothing new started.
     */
    static Intent newlyStarted() {
        Intent newest = shadowOf(current).getNextStartedActivity();
        started = newest == null ? started : newest;
        return newest;
    }

    static void pick(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // List items are tried first, matched by their string form; the loop does nothing when the
        // dialog has no list.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list, i, i);
                return;
            }
        }
        // Then buttons: ids -3 to -1 are BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE, and
        // any whose label matches is clicked.
        for (int which = -3; which < 0; which++) {
            Button button = dialog.getButton(which);
            if (button != null && label.contentEquals(button.getText())) {
                button.performClick();
            }
        }
    }

    /**
     * Prints one summary line after a step: status and play time for the player, then only the
     * parts that apply, namely sleep countdown, showing dialog, started intent with its chooser
     * extras, toast, background and finishing.
     */
    static void show(String after) {
        PlayerActivity activity = player.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This consumes the next started intent, which is why open falls back to started.
        Intent next = newlyStarted();
        Intent chosen = next == null ? null : (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("[" + after + "] " + current.getClass().getSimpleName()
                + " | " + activity.statusText.getText() + " " + activity.timerText.getText()
                + (activity.timerHolder.getVisibility() == View.VISIBLE ? " | sleep timer " + activity.sleepTimerText.getText() : "")
                + " | volume " + activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                + " | analytics hits " + ShadowLog.getLogsForTag("GAv4").size()
                + (dialog != null && dialog.isShowing() ? " | dialog " + shadowOf(dialog).getTitle() : "")
                + (next != null ? " | started " + next + (chosen != null ? " " + chosen.getExtras() : "") : "")
                + (ShadowToast.getLatestToast() != null ? " | message " + ShadowToast.getTextOfLatestToast() : "")
                + (shadowOf(activity).isTaskMovedToBack() ? " | in background" : "")
                + (activity.isFinishing() ? " | closed" : ""));
    }
}
