/*
 * Applies session-wide settings in builder style. setLocale and setMode only store values, and
 * init applies them: it switches the resource locale, saves the mode as a string setting, and sets
 * the analytics opt-out from the saved "analytics" flag, which counts as on when unset. setLocale
 * must come before init, and the mode is 0 if never set.
 */
package com.lanmetia.moriloilo;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Locale;

public class SessionInitializer {

    private final Context context;
    private String locale;
    private int mode;

    public SessionInitializer(Context context) {
        this.context = context;
    }

    public SessionInitializer setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public SessionInitializer setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void init() {
        Resources resources = context.getResources();
        // Copies the current configuration, so only the locale differs from it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        // Turns an underscore form such as "pt_BR" into the BCP 47 tag "pt-BR" that forLanguageTag
        // expects.
        configuration.setLocale(Locale.forLanguageTag(locale.replace('_', '-')));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        AppSettings settings = new AppSettings(context);
        settings.putString("mode", String.valueOf(mode));
        GoogleAnalytics.getInstance(context).setAppOptOut(!settings.getBoolean("analytics", true));
    }
}
