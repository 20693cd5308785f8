package com.lanmetia.moriloilo;

import android.content.Context;

/** The station's settings; no real station is known, so the streams point at this machine. */
public class AppConfig {

    public boolean bannerAdEnabled = true;
    public boolean interstitialAdEnabled = true;
    public String[] streamUrls = {
            "http://localhost:8000/stream1",
            "http://localhost:8000/stream2"
    };

    public String getStationName() {
        return "Moriloilo Radio";
    }

    public String getPackageName() {
        return "com.lanmetia.moriloilo";
    }

    public String getThemeName() {
        return "default";
    }

    public String getBannerAdUnitId() {
        return "banner-ad-unit";
    }

    public String getInterstitialAdUnitId() {
        return "interstitial-ad-unit";
    }

    public String getAnalyticsId() {
        return "UA-00000000-3";
    }

    /** The id of drawable {@code prefix + theme}, 0 when there is none. */
    public int getDrawableId(Context context, String prefix, String theme) {
        return context.getResources().getIdentifier(prefix + theme, "drawable", context.getPackageName());
    }
}
