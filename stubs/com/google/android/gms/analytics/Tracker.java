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

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit, unless the app has opted out. */
    public void send(Map<String, String> hit) {
        if (!analytics.appOptOut) {
            Log.i("GAv4", trackingId + " " + screenName + " " + hit);
        }
    }
}
