/* Stand-in for the ad service's banner: nothing leaves the machine; loaded, it shows a labelled box. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        setText("AD " + adUnitId);
        setGravity(Gravity.CENTER);
        setPadding(0, 40, 0, 40);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
