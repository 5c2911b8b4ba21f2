package com.ironsource.adqualitysdk.sdk.i;

import android.webkit.WebView;

import java.util.List;

import org.json.JSONObject;

/** y_2's work after a match, posted to the UI handler: records the matches, reports with the first. */
final class y_2$3 extends ir {

    private final y_2 this$0;
    private final Object val$o;
    private final List val$filtered;
    private final JSONObject val$properties;

    y_2$3(y_2 tracker, Object o, List filtered, JSONObject properties) {
        this.this$0 = tracker;
        this.val$o = o;
        this.val$filtered = filtered;
        this.val$properties = properties;
    }

    @Override
    public final void ﾒ() {
        y_2.access$52000(this$0, val$o, val$filtered);
        this$0.ｋ(val$properties, (WebView) val$filtered.get(0), val$o);
    }
}
