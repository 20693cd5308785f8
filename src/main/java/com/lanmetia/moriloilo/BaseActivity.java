/*
 * Shared ActionBarActivity base for the app's screens; it adds no behavior.
 */
package com.lanmetia.moriloilo;

import android.support.v7.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {
}
