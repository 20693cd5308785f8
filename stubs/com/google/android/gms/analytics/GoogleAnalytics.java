/* Stand-in for the analytics service: trackers from the tracker XML or an id; hits are only logged. */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    boolean appOptOut;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /** The tracking id is the tracker XML's string ga_trackingId. */
    public Tracker newTracker(int configResId) {
        // Only the ga_trackingId string is read from the tracker XML in this stub; the real Google
        // Analytics library also applies the file's other tracker settings.
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                if ("ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return new Tracker(this, parser.nextText());
                }
            }
            return new Tracker(this, null);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        } finally {
            parser.close();
        }
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }
}
