/*
 * Runs the main player screen: onCreate binds PlayerService, builds the tabbed pager and the
 * themed controls, then starts play-time updates, ads and analytics. Button clicks go through
 * onClick, which calls the service or opens the sleep-timer and server popup menus. The showXState
 * methods decide which of play, stop and cancel is visible, which are enabled, and what the status
 * text says. AppSettings carries the "timer", "currentServer", "startme" and "firsttime" keys
 * between methods. Two Timers run independently: playTimer feeds PlayTimeUpdateTask and timer
 * feeds SleepTimerTask, each once a second. PlayerStatusReceiver is registered in onResume and
 * unregistered in onPause.
 */
package com.lanmetia.moriloilo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lib.popup.menu.PopupActionMenu;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    //Services and Utilities
    PlayerService playerService;
    /**
     * Used only in onCreate to bind PlayerService with BIND_AUTO_CREATE.
     */
    private Intent serviceIntent;
    AppConfig config;
    /**
     * Created on the first onResume and reused afterwards, so the instance unregistered in onPause
     * is the one registered in onResume.
     */
    private PlayerStatusReceiver statusReceiver;
    private ActionBar actionBar;
    private ViewPager pager;
    private SwipePagerAdapter pagerAdapter;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private Resources resources;
    /**
     * Field Handler used by onConfigurationChanged to post OrientationChangeTask; startTimer and
     * startTimerUpdates create their own local Handlers instead.
     */
    private Handler handler = new Handler();
    AudioManager audioManager;

    //GUI
    private LinearLayout playerHolder;
    /**
     * Holder for the sleep-timer display. It is visible only while the "timer" setting is "on",
     * and stopTimer hides it again.
     */
    LinearLayout timerHolder;
    private ImageView playButton, stopButton, serverListButton, cancelButton, sleepTimerButton;
    /**
     * Loaded in onCreate from the configured theme, or from "default" when that theme has no play
     * drawable.
     */
    public Drawable playDrawable, stopDrawable, playOffDrawable, stopOffDrawable;
    /**
     * Both are looked up from R.id.volume, so they refer to the same widget: volumeSeekBar gets
     * the theme drawables, and volumeSlider is wired to the audio stream.
     */
    private SeekBar volumeSeekBar,volumeSlider;
    private RelativeLayout mainLayout;
    public TextView statusText, timerText, sleepTimerText;

    //Timer info
    public TimerTask timerTask;
    /**
     * Sleep-timer Timer and task, created by startTimer and cancelled and nulled by stopTimer.
     */
    public Timer timer;
    /**
     * Separate Timer for play-time display; startTimerUpdates cancels the previous instance before
     * making a new one, so only one update task runs at a time.
     */
    private Timer playTimer;

    //Menu popup
    public PopupActionMenu streamPopup;
    /**
     * Settings wrapper read and written by most methods here; created first in onCreate because
     * later steps depend on it.
     */
    AppSettings settings;

	// Initialization - set the layout to the player state
	final void initialize(final String from) {
        // Routes the hardware volume keys to the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// determine which layout to show depending on the state of android mediaplayer
		if (playerService != null) {
			// Reconnecting is checked before playing, so a service that reports both shows the
			// reconnecting layout; when neither is true, the stopped layout is used.
			if (playerService.isReconnecting()) {
				showReconnectingState();
			}
			else if(playerService.isPlaying()){
                showPlayingState();
			}else {
                showStoppedState();
            }
		}

		// get shared preference of timer if on or off
		String timerPref =settings.getString("timer", "off"); 
		if("on".equals(timerPref)){
			timerHolder.setVisibility(View.VISIBLE);
		}
		else{	
			// INVISIBLE rather than GONE keeps the holder's space in the layout, so the controls
			// around it stay in place when the timer is turned on or off.
			timerHolder.setVisibility(View.INVISIBLE);
		}
		Log.i("playerActivity", "Initialized from " + from);
	}

    private void showFirstTimeDialog() {

        // The key defaults to true, so the notice appears until FirstTimeDialogListener, which
        // handles OK, changes the stored value.
        if(settings.getBoolean("firsttime", true)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_empty_info);
            builder.setTitle("First Time Usage");
            builder.setMessage("Please note that Google Analytics is enabled by default. " +
                    "You may disable it anytime via SETTINGS.");
            builder.setPositiveButton(
                    "OK",
                    new FirstTimeDialogListener(this)).show();

        }
    }


	private void loadBannerAd() {

		// The banner is built in code and appended to the R.id.adsmob container; SMART_BANNER
		// sizes it to the screen width.
		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		bannerAd.setAdUnitId(config.getBannerAdUnitId());
		LinearLayout layout = (LinearLayout) findViewById(R.id.adsmob);
		layout.addView(bannerAd);
		// Requests from the emulator and from the one listed device id are served as test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("f4655c7d").build();
		bannerAd.loadAd(adRequest);
	}

	/**
	 * Loads the interstitial in advance, so that a later showInterstitial call can display it at
	 * once if loading has finished.
	 */
	private void loadInterstitialAd() {
		// Create an ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(config.getInterstitialAdUnitId());

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
	}


	/**
	 * Volume seek bar setup
	 * shows the current music volume
	 */
	final void initVolumeControl() {
		// Any exception while wiring the slider is printed and swallowed, which leaves the slider
		// unconnected to the stream.
		try {
			volumeSlider = (SeekBar)findViewById(R.id.volume);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The slider range matches the stream's own steps. For example, with a maximum of 15
			// it runs from 0 to 15 and starts at the current level.
			volumeSlider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSlider.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Flag 0 shows no system volume UI. Every progress change, including
					// setProgress calls from onKeyDown, is written straight to the music stream.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);	
				}
			});			
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	// Internal Control for Player States
	final void showNoInternetState() {
		// As in the error state, play is re-enabled so the user can retry, and the server list is
		// allowed again.
		playButton.setEnabled(true);	
		playButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		playButton.setImageDrawable(playDrawable);
		statusText.setText("NO INTERNET CONNECTION");	
		serverListButton.setEnabled(true);
	}

	final void showErrorState() {
		playButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		playButton.setEnabled(true);
		playButton.setImageDrawable(playDrawable);
		statusText.setText("ERROR");
		serverListButton.setEnabled(true);
	}

	/**
	 * While reconnecting, only cancel is offered and server selection is disabled, so the stream
	 * cannot be switched during the attempt.
	 */
	final void showReconnectingState() {
		statusText.setText("RECONNECTING...");
		cancelButton.setEnabled(true);
		cancelButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		serverListButton.setEnabled(false);
		
	}
	
	/**
	 * Play stays visible but disabled with its off drawable, which blocks a second play press
	 * while connecting.
	 */
	final void showConnectingState() {
		playButton.setVisibility(View.VISIBLE);		
		stopButton.setVisibility(View.GONE);	
		cancelButton.setVisibility(View.GONE);
		playButton.setEnabled(false);	
		playButton.setImageDrawable(playOffDrawable);
		statusText.setText("CONNECTING...");
		serverListButton.setEnabled(false);
	}
	
	final void showStoppedState() {
		cancelButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		playButton.setVisibility(View.VISIBLE);	
		playButton.setImageDrawable(playDrawable);
		playButton.setEnabled(true);
		statusText.setText("STOPPED");		
		serverListButton.setEnabled(true);
	}

	/**
	 * Entering the playing state restarts the play-time Timer through startTimerUpdates.
	 */
	final void showPlayingState() {
		playButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		stopButton.setImageDrawable(stopDrawable);
		statusText.setText("PLAYING");
		serverListButton.setEnabled(true);
		startTimerUpdates();
	}

	/**
	 * Confirm Quit
	 */
	private void confirmQuit(){
		// Yes goes to QuitConfirmListener and Hide goes to HideDialogListener; Cancel has no
		// listener, so it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("SELECT ACTION");
		builder.setMessage("Are you sure you want to quit? Click Hide to play in background.");
		builder.setPositiveButton("Yes",
				new QuitConfirmListener(this)).setNegativeButton("Hide",
				new HideDialogListener(this)).setNeutralButton("Cancel", null).show();
	}

	public void startTimer(String pref){
        // "timer" is stored as "on" before scheduling, so initialize and showTimerMenu both treat
        // the timer as active; pref is passed to SleepTimerTask unchanged.
        settings.putString("timer", "on");

		if(playerService != null){
			sleepTimerText.setText(playerService.getSleepTimerText());
		}
		// Local Handler bound to the calling thread; SleepTimerTask gets it because Timer tasks
		// run on the Timer's own background thread.
		final Handler handler = new Handler();
		timer = new Timer();

		timerTask = new SleepTimerTask(this, handler, pref);
		// The first run happens immediately (delay 0), then once every 1000 ms until the Timer or
		// task is cancelled.
		timer.schedule(timerTask, 0, 1000); // 1000 ms = 1 second
	}

	
	/**
	 * Generic one-button alert; a null listener means OK only dismisses it.
	 */
	public void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null).show();
	}
	public void showToast(String message){		
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// Show the ad if it's ready.
	public void showInterstitial() {


		// interstitialAd exists only when config.interstitialAdEnabled is set, so callers check that
		// flag first. If the ad has not finished loading, nothing is shown and no retry is made.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	public void startTimerUpdates(){
        // Sets the text at once, so the display is correct before the first scheduled tick. This
        // reads playerService, which onCreate makes non-null before the bind completes.
        timerText.setText(playerService.getPlayTime());
		if (playTimer != null){
			playTimer.cancel();
		}
		final Handler handler = new Handler();
		playTimer = new Timer();
		TimerTask doAsynchronousTask = new PlayTimeUpdateTask(this, handler);
		// Zero delay, then a 1000 ms period. The task runs on the Timer thread and is given a
		// Handler created on the calling thread.
		playTimer.schedule(doAsynchronousTask, 0, 1000); //execute in every sec
	}
	
	/**
	 * Clears only the sleep timer and hides its holder. playTimer keeps running, and the "timer"
	 * setting is not changed here.
	 */
	public void stopTimer(){

		if (timer != null){
			timer.cancel();
			timer=null;
		}
		if (timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}

		timerHolder.setVisibility(View.INVISIBLE);
		
		Log.i("TIMER", "cleared");
	}

	
	@Override
	public void onClick(View v) {
			
		switch (v.getId()) {

		case R.id.buttonPlay:
			try {
				// start streaming
                String url = settings.getString("currentServer", config.streamUrls[0]);
                playerService.setStreamUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
                // play() sits in finally, so playback is still requested even if reading the URL
                // or setStreamUrl throws.
                playerService.play();
			}
			break;

		case R.id.buttonStops:
            // Pending service callbacks are cleared before playback stops, and "startme" is then
            // stored as false.
            playerService.clearCallbacks("button stop");
            playerService.stopPlayback();
			// Only the stop icon is greyed here; the layout itself is not switched to the stopped
			// state in this branch.
			stopButton.setImageDrawable(stopOffDrawable);
			settings.putBoolean("startme", false, "stop button");
			break;
		case R.id.buttonServerList:
			streamLinkPopup(v);
			break;
		case R.id.buttonSleepTimer:
			showTimerMenu(v);
			break;
		case R.id.buttonCancel:
            playerService.clearCallbacks("button cancel");
            // Cancel disables itself and shows CANCELLING... so it cannot be pressed twice. The
            // text stays until another state method overwrites it.
            playerService.cancelConnecting();
			cancelButton.setEnabled(false);
			statusText.setText("CANCELLING...");
			settings.putBoolean("startme", false, "stop button");
			break;
		}

	}


	/**
	 * Called when the activity's configuration changes while the activity is running.

	 * @param newConfig The new device configuration.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;

		// Only portrait and landscape trigger the task; any other orientation value is ignored.
		// Posting through the handler runs OrientationChangeTask after this callback returns.
		if (orientation == Configuration.ORIENTATION_PORTRAIT
				|| orientation == Configuration.ORIENTATION_LANDSCAPE) {
			try {
				handler.post(new OrientationChangeTask(this));
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
		Log.i("playerActivity", "onConfigurationChanged");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        settings = new AppSettings(this);
        config = new AppConfig();
        actionBar = getSupportActionBar();

        // bindService delivers the service asynchronously, so without this object the calls later
        // in onCreate would dereference null.
        playerService = new PlayerService(); //instantiate in case its used in the methods before it actually has a value

        String theme = config.getThemeName();
        resources = getResources();

		try {
			serviceIntent = new Intent(this, PlayerService.class);
			// BIND_AUTO_CREATE creates the service if it is not already running. Any exception
			// while binding finishes the activity.
			bindService(serviceIntent, serviceConnection,  Context.BIND_AUTO_CREATE);
			Log.i("playerActivity", "Created Binding...");
		}
		catch (Exception e) {
			e.printStackTrace();
			finish();
		}
        boolean currentTheme;
		// Only the play drawable is probed. If the theme has it, currentTheme selects the theme
		// for every other drawable below; otherwise all of them use "default".
		try {
			// try to find current theme
			playDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_play_", theme));
            currentTheme = true;
		} catch (Resources.NotFoundException e) {
			// if current theme could not be found set the theme to default
			e.printStackTrace();
			playDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_play_", "default"));
			Log.i("COLOR", theme+" Not Found");

            currentTheme = false;
		}

		// An OutOfMemoryError during inflation is caught and a garbage collection is requested;
		// the inflation is not retried.
		try {
			setContentView(R.layout.layout_main_player);
		}catch (OutOfMemoryError e){
			e.printStackTrace();
			System.gc(); 
		}
		//-----------------------------------------------------------------------------------------------------------
		/**
		 *  Customize Action Bar
		 *  Create custom title view for action bar
		 */
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title_marquee,null);
		((TextView)view.findViewById(R.id.title)).setText(R.string.app_name);
		((TextView)view.findViewById(R.id.title)).setSelected(true);
		actionBar.setCustomView(view);
		/**
		 *  Customize Action Bar Ends
		 */
		//-----------------------------------------------------------------------------------------------------------
		/**
		 * Swipe Pager
		 * Instantiate PagerAdapter, create tab instance, create fragments
		 * 
		 */
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setId(R.id.pager);
		// A limit of 5 is larger than the number of tabs minus one, so all three fragments are
		// kept alive while swiping.
		pager.setOffscreenPageLimit(5);
		pagerAdapter = new SwipePagerAdapter(this, pager);

		// Tabs are added in display order: HOME, SOCIAL, ABOUT.
		pagerAdapter.addTab(actionBar.newTab().setText("HOME"), HomeFragment.class, null);

		pagerAdapter.addTab(actionBar.newTab().setText("SOCIAL"), SocialFragment.class, null);

		pagerAdapter.addTab(actionBar.newTab().setText("ABOUT"), AboutFragment.class, null);

		/********************************************************************************************
		 * TAB SETTINGS
		 ********************************************************************************************/
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
        /**
         * TAB SETTINGS ENDS
         */
		//-----------------------------------------------------------------------------------------------------------
		/**
		 * Start of GUI Initialization
		 */
		mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
		playerHolder = (LinearLayout)findViewById(R.id.playerHolderMain);
		volumeSeekBar = (SeekBar)findViewById(R.id.volume);
		playButton = (ImageView)findViewById(R.id.buttonPlay);
		stopButton = (ImageView)findViewById(R.id.buttonStops);
		serverListButton = (ImageView)findViewById(R.id.buttonServerList);
		cancelButton = (ImageView)findViewById(R.id.buttonCancel);
		sleepTimerButton = (ImageView)findViewById(R.id.buttonSleepTimer);
		timerHolder = (LinearLayout) findViewById(R.id.timerHolder);
		statusText = (TextView)findViewById(R.id.textStatus);
		timerText =(TextView)findViewById(R.id.textTimer);
		sleepTimerText = (TextView)findViewById(R.id.textSleepTimer);

		// All five buttons share this activity's onClick, which dispatches on the view id.
		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		serverListButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sleepTimerButton.setOnClickListener(this);

		//------------------------------------------------------------------------------------------------
		// THEME CHECKER
		//------------------------------------------------------------------------------------------------
		if (currentTheme) {
            /**
             * Initialize Player Drawables
             */
            stopDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_stop_", theme));
            // In both branches every drawable is resolved through config.getDrawableId with a name
            // prefix and the chosen theme; the two branches differ only in the theme passed.
            playOffDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_play_off_", theme));
            stopOffDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_stop_off_", theme));

			actionBar.setBackgroundDrawable(getResources().getDrawable(config.getDrawableId(getApplicationContext(), "background_title_bar_", theme)));
			mainLayout.setBackgroundResource(config.getDrawableId(getApplicationContext(), "ab_background_textured_lanmetia", theme));
			playerHolder.setBackgroundResource(config.getDrawableId(getApplicationContext(), "background_player_", theme));
			volumeSeekBar.setThumb(resources.getDrawable(config.getDrawableId(getApplicationContext(), "seekbar_thumb_", theme)));
			volumeSeekBar.setProgressDrawable(resources.getDrawable(config.getDrawableId(getApplicationContext(), "volume_progress_", theme)));
			cancelButton.setImageDrawable(resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_cancel_", theme)));
		}else{
            /**
             * Initialize Player Drawables
             */
            stopDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_stop_", "default"));
            playOffDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_play_off_", "default"));
            stopOffDrawable = resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_stop_off_", "default"));


			actionBar.setBackgroundDrawable(getResources().getDrawable(config.getDrawableId(getApplicationContext(), "background_title_bar_", "default")));
			mainLayout.setBackgroundResource(config.getDrawableId(getApplicationContext(), "ab_background_textured_lanmetia", "default"));
			playerHolder.setBackgroundResource(config.getDrawableId(getApplicationContext(), "background_player_", "default"));
			volumeSeekBar.setThumb(resources.getDrawable(config.getDrawableId(getApplicationContext(), "seekbar_thumb_", "default")));
			volumeSeekBar.setProgressDrawable(resources.getDrawable(config.getDrawableId(getApplicationContext(), "volume_progress_", "default")));
			cancelButton.setImageDrawable(resources.getDrawable(config.getDrawableId(getApplicationContext(), "button_cancel_", "default")));
		}

		// Locale.toString gives forms such as "en_US". The builder calls are chained, and init()
		// comes last.
		new SessionInitializer(this)
		.setLocale(Locale.getDefault().toString())
		.setMode(1)
		.init();

		// This runs before the bind has completed, so it sees the placeholder service; onResume
		// calls it again.
		initialize("Oncreate");
		initVolumeControl();
		// Starts play-time ticks straight away, whatever the playback state is.
		startTimerUpdates(); 

		// load the ads
		if (config.bannerAdEnabled) {
			loadBannerAd();
		}
		if (config.interstitialAdEnabled) {
			loadInterstitialAd();
		}

        //Analytics
        Tracker t = ((Ganalytics)getApplication()).getTracker(TrackerName.APP_TRACKER);
        // Records one screen view named after the configured station.
        t.setScreenName(config.getStationName());
        t.send(new HitBuilders.ScreenViewBuilder().build());


        showFirstTimeDialog();

	}

	/**
	 * CreateOptionsMenu
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_menu, menu);
		return true;
	}

	/*******************************************************
	 * Player Activity Main Part ends *
	 * Activity Lifecycle Starts *
	 *******************************************************/

	@Override
	protected void onDestroy(){
        // The banner is destroyed before super.onDestroy. Unbinding uses the same
        // serviceConnection instance that onCreate passed to bindService.
        if (bannerAd != null){
            bannerAd.destroy();
        }
		super.onDestroy();
		if(playerService != null){
			unbindService(serviceConnection);
			Log.i("playerActivity", "Successfully destroyed radioService...");
		}

		// Cancels the sleep timer and then the play-time Timer, so neither keeps ticking after the
		// activity is gone.
		stopTimer();
		playTimer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode==KeyEvent.KEYCODE_VOLUME_UP) {
			// Each volume key moves the slider by one step, and its listener applies the new
			// level. SeekBar clamps progress, so at the maximum of 15 pressing up leaves it at 15.
			int progress = volumeSlider.getProgress();
			volumeSlider.setProgress(progress+1);
			Log.d("playerActivity", "Volume Up");
			// Returning true consumes the key, so the system's own volume handling does not also
			// run.
			handled = true;
		} else if (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN) {
			int progress = volumeSlider.getProgress();
			volumeSlider.setProgress(progress-1);
			Log.d("playerActivity", "Volume Down");
			handled = true;
		} else if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back never closes the activity directly; it always goes through confirmQuit.
			confirmQuit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

    /** Handle item selection */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button behaves like Exit and opens the quit confirmation.
		case android.R.id.home:
			confirmQuit();
			break;
		case R.id.submenuSettings:
			// The analytics hit is sent in finally, so it is logged even when starting the
			// activity throws.
			try {
				Intent i = new Intent();
				i.setClass(this, SubSettings.class);
				startActivity(i);
			}  catch (Exception e) {
				e.printStackTrace();
			} finally{
				// send to analytics
				Tracker t = ((Ganalytics)getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.setScreenName("Settings Button");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			}
			break;
		case R.id.submenuRate:
			try {
				// Tries the market: scheme first; on ActivityNotFoundException it opens the store
				// web page instead. The outer try has only a finally, so the interstitial and the
				// hit run after either branch.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse("market://details?id=" + config.getPackageName())); 
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + config.getPackageName())));
				}
			}  finally {
				if (config.interstitialAdEnabled) {
					showInterstitial();
				}
				// send to analytics
				Tracker t = ((Ganalytics)getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.setScreenName("Rate Button");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			}
			break;
		case R.id.submenuShare:
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) +
						" for Android " );
				// The share text combines the app name, the app_version string and a store link
				// built from the package name.
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " (V"+getString(R.string.app_version)+
						")" + " for android is available for download at https://play.google.com/store/apps/details?id=" +
						config.getPackageName() + " have a nice day");
				startActivity(Intent.createChooser(intent, "Share this station via"));
			}  catch (Exception e) {
				e.printStackTrace();
			} finally{
				// send to analytics
				Tracker t = ((Ganalytics)getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.setScreenName("Share Button");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			}
			break;
		case R.id.submenuSuggestions:
			try {
				Intent i = new Intent();
				i.setClass(this, Suggestions.class);
				startActivity(i);																		
			}
			catch (Exception e) {
				e.printStackTrace();
			} finally{
				// send to analytics
				Tracker t = ((Ganalytics)getApplication()).getTracker(TrackerName.APP_TRACKER);
				t.setScreenName("Suggestion Button");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			}
			break;
		case R.id.submenuExit:
			confirmQuit();
			break;
		}
        // The superclass result is returned even for items handled above, so the base class still
        // sees every selection.
        return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bannerAd != null){
			bannerAd.pause();
		}
		if (statusReceiver != null){
			// Unregistering here mirrors the registrations in onResume; no broadcasts are received
			// while paused.
			unregisterReceiver(statusReceiver);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		if (bannerAd != null){
			bannerAd.resume();

		}
		if(statusReceiver == null){
			statusReceiver = new PlayerStatusReceiver(this);		
		}
		// Each status action is registered with its own IntentFilter on the same receiver.
		registerReceiver(statusReceiver, new IntentFilter("PLAYING"));
		registerReceiver(statusReceiver, new IntentFilter("STOPPED"));
		registerReceiver(statusReceiver, new IntentFilter("RECONNECTING"));
		registerReceiver(statusReceiver, new IntentFilter("ERROR"));
		registerReceiver(statusReceiver, new IntentFilter("CONNECTING"));
		registerReceiver(statusReceiver, new IntentFilter("NO_INTERNET_CONNECTION"));
		// Re-syncs the layout with the service, because status broadcasts sent while paused were
		// not received.
		initialize("OnResume");
		initVolumeControl();
	}

	/**
	 * 
	 * End for lifecycle methods * *****************************************
	 * Other methods that extends upon this class goes here *
	 */
	// Function to Show the Timer Menu
	public void showTimerMenu(View v){		
		PopupActionMenu sleepTimerMenu = new PopupActionMenu(this);
		sleepTimerMenu.setTitle("SLEEP TIMER");

		// Defaults to "" here and to "off" in initialize; either way, anything other than "on"
		// means no cancel entry. Ids 1 to 6 equal the hour count in each label.
		String timerPref = settings.getString("timer", "");

		if ("on".equals(timerPref)) {
			sleepTimerMenu.addItem(0, ("CANCEL TIMER")).setIcon(getResources().getDrawable(R.drawable.ic_clock_cancel));
		}
		sleepTimerMenu.addItem(1, ("1 HOUR")).setIcon(getResources().getDrawable(R.drawable.ic_clock_start));
		sleepTimerMenu.addItem(2, ("2 HOURS")).setIcon(getResources().getDrawable(R.drawable.ic_clock_start));
		sleepTimerMenu.addItem(3, ("3 HOURS")).setIcon(getResources().getDrawable(R.drawable.ic_clock_start));
		sleepTimerMenu.addItem( 4, ("4 HOURS")).setIcon(getResources().getDrawable(R.drawable.ic_clock_start));
		sleepTimerMenu.addItem( 5, ("5 HOURS")).setIcon(getResources().getDrawable(R.drawable.ic_clock_start));
		sleepTimerMenu.addItem( 6, ("6 HOURS")).setIcon(getResources().getDrawable(R.drawable.ic_clock_start));

		// SleepTimerMenuListener receives the chosen item id, with 0 standing for cancel.
		sleepTimerMenu.setOnItemClickListener(new SleepTimerMenuListener(this));

		sleepTimerMenu.show(v);
	}
    //-----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Stream Popup Menu
     * @param v
     */
	public void streamLinkPopup(View v){	
		Log.i("playerActivity", "Show Pop up");
		streamPopup = new PopupActionMenu(this);
		streamPopup.setTitle("SELECT STREAMING SERVER");

		streamPopup.setOnItemClickListener(new StreamServerMenuListener(this));

        // One entry per configured URL, with the id equal to the index into streamUrls and the
        // label counting from 1. For example, 3 URLs give ids 0, 1 and 2, labelled SERVER 1 to 3.
        for(int i=0; i < config.streamUrls.length; i++){

			streamPopup.addItem(i, ("STREAMING SERVER " + (i+1))).setIcon(getResources().getDrawable(R.drawable.media_icon));
		}

		streamPopup.show(v);
	}

    /**
     * Service Connection
     */
    private final ServiceConnection serviceConnection = new PlayerServiceConnection(this);

}
