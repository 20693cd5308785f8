/* Stand-in for the analytics service's tracker: each hit is logged under "GAv4", not sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    /** Sets the screen name that later hits carry. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit, unless the app has opted out. */
    public void a(Map<String, String> hit) {
        if (!analytics.appOptOut) {
            Log.i("GAv4", trackingId + " " + screenName + " " + hit);
        }
    }
}
