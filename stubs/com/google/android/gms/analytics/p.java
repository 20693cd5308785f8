/* Stand-in for the analytics service's screen-view hit builder. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class p {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}
