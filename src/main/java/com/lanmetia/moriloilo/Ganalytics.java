/*
 * Creates analytics trackers on first request and caches one per TrackerName, so every later
 * lookup for that name returns the same Tracker. getTracker is synchronized, so two threads cannot
 * both build and store a tracker for one key.
 */
package com.lanmetia.moriloilo;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Ganalytics extends Application {

    private AppConfig trackerConfig;
    HashMap<TrackerName,Tracker> trackers = new HashMap<TrackerName,Tracker>();

    synchronized public  Tracker getTracker(TrackerName trackerId) {


        // Any name other than APP_TRACKER or GLOBAL_TRACKER falls through to the ecommerce tracker
        // configuration.
        if (!trackers.containsKey(trackerId)) {
            trackerConfig = new AppConfig();
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if(trackerId == TrackerName.APP_TRACKER){
                t = analytics.newTracker(R.xml.app_tracker);
            } else if(trackerId == TrackerName.GLOBAL_TRACKER){
                t = analytics.newTracker(trackerConfig.getAnalyticsId());
            } else{
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }
}
