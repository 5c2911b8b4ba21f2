/*
 * Tracks objects of type T for reporting, keeping an aa_2 state either per object in a WeakHashMap
 * or in one shared field, as the settings' ﺙ flag chooses. ﻛ(properties, o, segment) is the main
 * path: it prepares the state, optionally collects WebViews through the subclass's ﻐ, keeps those
 * that jx.ﾒ matches against the provider's patterns, and passes the first one, or null, to the
 * superclass's ｋ. When nothing matches, or ﻏ is set, a one-shot layout listener on the subclass's
 * view re-runs that path with the stored segment. The settings object is a chainable builder that
 * ﻐ(c_2) can replace.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class y_2<T> extends w_2 {

    /**
     * Shared state used when ﺙ is false; ﻛ creates it on first use.
     */
    private aa_2 ｋ;
    /**
     * Per-object states used when ﺙ is true; weak keys let a tracked object be collected together
     * with its entry.
     */
    private Map<T, aa_2> ﾇ = new WeakHashMap<>();
    y_2<T>.c_2 ﾒ = new c_2();
    private is ﻛ;

    /**
     * Static bridge that lets the posted y_2$3 task reach the private ｋ(T, List).
     */
    static void access$52000(y_2 tracker, Object o, List list) {
        tracker.ｋ(o, list);
    }

    /**
     * Later lookups follow the new settings, so switching ﺙ makes them read the other store, which
     * may not hold a state yet.
     */
    final void ﻐ(y_2<T>.c_2 settings) {
        this.ﾒ = settings;
    }

    @Override
    public final void ｋ(JSONObject properties, Object webView, Object o) {
        super.ﾒ(properties, (WebView) webView, (T) o);
    }

    final void ﻛ(JSONObject properties, T o, String segment) {
        // Filtering is on only when it is enabled and a report name is set; a null or empty name
        // turns it off.
        boolean filter = ﾒ.ｋ && !TextUtils.isEmpty(ﾒ.ﻐ);

        aa_2 state = ﾒ.ﺙ ? ﾇ.get(o)
                : ｋ;
        // The subclass builds a new state and gives it ｋ() once; later calls reuse that state and
        // only refresh the settings and segment below.
        if (state == null) {
            state = ﾒ();
            if (ﾒ.ﺙ) {
                ﾇ.put(o, state);
            } else {
                ｋ = state;
            }
            state.ﻛ(ｋ());
        }

        state.ｋ();
        state.ｋ(ﾒ.ﻐ, ﾒ.ﻛ, filter, ﾒ.ﮐ, ﾒ.ﱟ);
        state.ﾇ(segment);

        // With WebView search off, reporting goes ahead at once with no WebView.
        if (!ﾒ.ﱡ) {
            super.ｋ(properties, null, o);
            return;
        }

        ArrayList<WebView> found = new ArrayList<>();
        ﻐ(o, found);
        // With no provider, jx.ﾒ gets an empty pattern list.
        List patterns = ﻛ != null ? ﻛ.ｋ(o) : new ArrayList<>();
        List filtered = jx.ﾒ(found, patterns);

        // A layout listener is added when nothing matched, or when ﻏ asks for a re-check even
        // after a match; only the empty case reports with no WebView and stops here.
        if (filtered.isEmpty() || ﾒ.ﻏ) {
            View view = ﾒ(o);
            if (view != null) {
                view.addOnLayoutChangeListener(new y_2$5(this, o));
            }

            if (filtered.isEmpty()) {
                super.ｋ(properties, null, o);
                return;
            }
        }

        // Matches are recorded and the first one is reported, either now on this thread or, when ﮌ
        // is set, in a task posted to t_2.ﾒ().
        if (!ﾒ.ﮌ) {
            ｋ(o, filtered);
            super.ｋ(properties, (WebView) filtered.get(0), o);
            return;
        }

        t_2.ﾒ().post(new y_2$3(this, o, filtered, properties));
    }

    final void ｋ(is provider) {
        this.ﻛ = provider;
    }

    /**
     * Runs the main path with empty properties.
     */
    void ｋ(T o, String segment) {
        ﻛ(new JSONObject(), o, segment);
    }

    /**
     * Expects ﻛ to have created the state for o and expects found to be non-empty. When ﾒ is set,
     * the first WebView's hash code goes to the state as lower-case hex; for example, 255 becomes
     * "ff".
     */
    private void ｋ(T o, List<WebView> found) {
        aa_2 state = ﾒ.ﺙ ? ﾇ.get(o) : ｋ;
        state.ﻛ(found);
        if (ﾒ.ﾒ) {
            String hex = Integer.toHexString(found.get(0).hashCode());
            state = ﾒ.ﺙ ? ﾇ.get(o) : ｋ;
            state.ﾇ(hex);
        }
    }

    /**
     * Re-runs the main path for o with fresh empty properties and the segment the state stored on
     * the last run.
     */
    void ﻛ(T o) {
        aa_2 state = ﾒ.ﺙ ? ﾇ.get(o) : ｋ;
        ﻛ(new JSONObject(), o, state.ﻐ());
    }

    public y_2(is provider) {
        this.ﻛ = provider;
    }

    abstract void ﻐ(T o, List<WebView> found);

    abstract r_2<WebView, T> ｋ();

    @Override
    protected final String ﾇ(Object object) {
        // Needs a state for this object, so when ﺙ is true, ﻛ must already have run for it.
        aa_2 state = ﾒ.ﺙ ? ﾇ.get(object) : ｋ;
        return state.ﾇ(object);
    }

    abstract View ﾒ(T o);

    abstract aa_2 ﾒ();

    /**
     * Builder-style settings: each setter stores one value and returns this, so calls can chain.
     * The flags default to false, and the string and key list default to null.
     */
    public class c_2 {
        protected List<String> ﾇ = new ArrayList<>();
        boolean ﻏ;
        private boolean ﺙ;
        private boolean ﮌ;
        private boolean ﱟ;

        private boolean ﱡ;

        private boolean ｋ;
        private String ﻐ;
        private boolean ﮐ;
        private boolean ﾒ;
        private List<String> ﻛ;

        public final y_2<T>.c_2 ﮐ(boolean perObjectState) {
            this.ﺙ = perObjectState;

            return this;
        }

        public final y_2<T>.c_2 ﱟ(boolean postToUi) {
            this.ﮌ = postToUi;

            return this;
        }

        public final y_2<T>.c_2 ﺙ(boolean trackVisibility) {
            this.ﱟ = trackVisibility;

            return this;
        }

        public final y_2<T>.c_2 ﻐ(boolean findWebViewsEnabled) {
            this.ﱡ = findWebViewsEnabled;

            return this;
        }

        public final y_2<T>.c_2 ﻛ(boolean waitForLayout) {
            this.ﻏ = waitForLayout;

            return this;
        }

        public final y_2<T>.c_2 ｋ(String reportName) {
            this.ﻐ = reportName;

            return this;
        }

        public final y_2<T>.c_2 ﾇ(boolean clickable) {
            this.ﮐ = clickable;

            return this;
        }

        public final y_2<T>.c_2 ﾒ(boolean filterEnabled) {
            this.ｋ = filterEnabled;

            return this;
        }

        public final y_2<T>.c_2 ｋ(List<String> keys) {
            this.ﻛ = keys;

            return this;
        }

        public final y_2<T>.c_2 ﾇ(List<String> list) {
            // A null list leaves the current list, which is empty by default, in place.
            if (list != null) {
                this.ﾇ = list;
            }

            return this;
        }

        public final y_2<T>.c_2 ｋ(boolean sendOnce) {
            this.ﾒ = sendOnce;

            return this;
        }
    }

    /** y_2's work after a match, posted to the UI handler: records the matches, reports with the first. */
    static final class y_2$3 extends ir {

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
            // Keeps the same order as the synchronous branch of ﻛ: the matches are recorded first,
            // then the first one is reported.
            y_2.access$52000(this$0, val$o, val$filtered);
            this$0.ｋ(val$properties, (WebView) val$filtered.get(0), val$o);
        }
    }

    /** Looks at the tracked object again after its view lays out, once. */
    static final class y_2$5 implements View.OnLayoutChangeListener {

        private final y_2 this$0;
        private final Object val$o;

        y_2$5(y_2 tracker, Object o) {
            this.this$0 = tracker;
            this.val$o = o;
        }

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself first limits it to one run. If the re-run still finds nothing, or ﻏ
            // is set, ﻛ adds a fresh listener, so another re-check follows at each later layout.
            v.removeOnLayoutChangeListener(this);
            this$0.ﻛ(val$o);
        }
    }
}
