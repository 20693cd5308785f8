/*
 * Keys naming the analytics trackers that the application looks up.
 */
package com.lanmetia.moriloilo;

public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
