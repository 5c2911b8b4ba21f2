// Stand-in for the AppsFlyer SDK's AppsFlyerLib: records init, start and each logged event, in
// order, instead of sending them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final List<String> recorded = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        recorded.add("init " + devKey);
        return this;
    }

    public void start(Context context) {
        recorded.add("start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        recorded.add("logEvent " + eventName + " " + new TreeMap<>(eventValues));
    }

    /** What was recorded so far, e.g. "init KEY", "start", "logEvent level {score=3}". */
    public List<String> recorded() {
        return new ArrayList<>(recorded);
    }
}
