/*
 * Builds view trees in a Robolectric activity and reads the JSON reports logged under the
 * "adquality" tag to check which WebView each report names. A report identifies a WebView by its
 * hash code in hex and carries a nested "state" JSON string. Every test creates a z_2 with a
 * pattern list and a view class, sets flags through the chained calls on access$53400, then calls
 * ｋ with the activity and a segment. It compares the log before and after looper runs or layout
 * passes.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Its class name ends in AdWebView, so it matches the "AdWebView$" pattern where a plain
     * WebView does not.
     */
    public static class AdWebView extends WebView {
        public AdWebView(Context context) {
            super(context);
        }
    }

    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    /**
     * Parses every log message under the tag as JSON, in logging order, so index 0 is the earliest
     * report.
     */
    private static List<JSONObject> reports() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adquality")) {
            out.add(new JSONObject(item.msg));
        }
        return out;
    }

    /**
     * Matches the form the reports use for a view: its hashCode in lowercase hex.
     */
    private static String hex(View view) {
        return Integer.toHexString(view.hashCode());
    }

    @Test
    public void trackingReportsTheFirstWebViewMatchingThePatterns() throws Exception {
        z_2 tracker = new z_2(o -> Collections.singletonList("AdWebView$"), FrameLayout.class);
        z_2.access$53400(tracker).ﮐ(true).ﻐ(true).ｋ(true).ｋ("name").ﾒ(true);
        AdWebView ad = new AdWebView(activity);
        // The plain WebView is added first, so the expected report shows that the match was chosen
        // by class name and not by position.
        content.addView(new WebView(activity));
        content.addView(ad);

        tracker.ｋ(activity, "segment");
        JSONObject state = new JSONObject(reports().get(0).getString("state"));
        assertEquals(hex(ad), reports().get(0).getString("webView"));
        assertEquals(hex(ad), state.getString("id"));
        assertEquals("name", state.getString("name"));
        // The state is itself a JSON string holding the id and the name set above, with webViews
        // equal to 1 even though two WebViews are in the tree.
        assertEquals(1, state.getInt("webViews"));

        z_2.access$53400(tracker).ﱟ(true);
        tracker.ｋ(activity, "segment");
        // With this flag set, the second call logs nothing during the call itself; its report
        // appears only once the main looper has run.
        assertEquals(1, reports().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hex(ad), reports().get(1).getString("webView"));
    }

    @Test
    public void withoutAMatchItLooksAgainOnceTheViewLaysOut() throws Exception {
        z_2 tracker = new z_2(o -> Collections.singletonList("AdWebView$"), FrameLayout.class);
        z_2.access$53400(tracker).ﻐ(true);
        content.addView(new WebView(activity));

        tracker.ｋ(activity, "segment");
        // With no match a report still goes out, with a null webView.
        assertTrue(reports().get(0).isNull("webView"));

        AdWebView ad = new AdWebView(activity);
        content.addView(ad);
        View decor = activity.getWindow().getDecorView();
        // Each layout widens the decor by one pixel so that the pass sees a changed size. After
        // the two passes, exactly one new report names the added AdWebView.
        decor.layout(0, 0, decor.getWidth() + 1, decor.getHeight());
        decor.layout(0, 0, decor.getWidth() + 1, decor.getHeight());
        assertEquals(2, reports().size());
        assertEquals(hex(ad), reports().get(1).getString("webView"));
        // The state id here is the segment, not a view hash as in the first test.
        assertEquals("segment", new JSONObject(reports().get(1).getString("state")).getString("id"));
    }

    @Test
    public void attachCollectsTheShownViewsOfItsTypeAndHandsThemOnDeferred() throws Exception {
        // The pattern list is empty, so what these reports name depends on the LinearLayout class
        // and not on class names.
        z_2 tracker = new z_2(o -> Collections.emptyList(), LinearLayout.class);
        z_2.access$53400(tracker).ﻑ(true).ﻝ(true).ﻐ(true);
        LinearLayout hidden = new LinearLayout(activity);
        WebView hiddenWebView = new WebView(activity);
        hidden.addView(hiddenWebView);
        hidden.setVisibility(View.GONE);
        LinearLayout box = new LinearLayout(activity);
        WebView inside = new WebView(activity);
        box.addView(inside);
        content.addView(hidden);
        content.addView(new WebView(activity));
        content.addView(box);

        // The runnable handed over below blocks until this gate is opened.
        CountDownLatch gate = new CountDownLatch(1);
        t_2.ﻛ(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        tracker.ﮐ(activity);
        tracker.ｋ(activity, "segment");
        // While the gate is shut, the report names the WebView inside the GONE layout.
        assertEquals(hex(hiddenWebView), reports().get(0).getString("webView"));

        gate.countDown();
        CountDownLatch done = new CountDownLatch(1);
        t_2.ﻛ(done::countDown);
        // Waits up to 5 s for a second runnable, handed over after the gate opened, before asking
        // again.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        tracker.ｋ(activity, "segment");
        // Now the report names the WebView inside the visible LinearLayout, not the hidden one or
        // the loose WebView.
        assertEquals(hex(inside), reports().get(1).getString("webView"));
    }
}
