/*
 * Settings screen with one analytics checkbox. It shows the saved "analytics" flag, checked when
 * unset, and on each change saves the flag and applies the opt-out at once, so the choice holds
 * now and in later sessions.
 */
package com.lanmetia.moriloilo;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.GoogleAnalytics;

public class SubSettings extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        final AppSettings settings = new AppSettings(this);
        CheckBox analytics = (CheckBox) findViewById(R.id.checkAnalytics);
        // The state is set before the listener is attached, so showing the saved value does not
        // trigger a save.
        analytics.setChecked(settings.getBoolean("analytics", true));
        analytics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                settings.putBoolean("analytics", checked, "settings");
                GoogleAnalytics.getInstance(SubSettings.this).setAppOptOut(!checked);
            }
        });
    }
}
