/*
 * Finds WebViews inside the activities it tracks. ﮐ(Activity) runs the attach task z_2$2 on the
 * window's decor view. That task collects the views of the tracker's type using the c_2 settings
 * and publishes a copy to the volatile ﮌ, at once or later on t_2's background thread. ﻐ(Activity,
 * List) then searches for WebViews under those views that belong to the activity's window, falling
 * back to the whole decor view. The owner mapping from ｋ() ties each WebView to the activity its
 * context stands for.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks activities. Attaching an activity (ﮐ) collects the views of the tracker's type under its window
 * (z_2$2); tracking then looks for WebViews inside those views, or in the whole window when none is there.
 */
public class z_2 extends y_2<Activity> {

    /**
     * Working list the attach task fills; it is cleared on each run and never handed out itself.
     */
    private final List<View> ﻏ = new ArrayList<>();
    /**
     * The view class the attach task looks for.
     */
    private final Class<? extends View> ﱟ;
    /**
     * Settings the attach task reads: descend into matches, shown only, exact type and deferred.
     */
    private final c_2 ﺙ = new c_2();
    /**
     * Replaced whole and never changed in place; volatile, so a list published from the background
     * thread is seen by the thread that searches.
     */
    private volatile List<View> ﮌ = new ArrayList<>();

    public z_2(is provider, Class<? extends View> type) {
        super(provider);
        this.ﱟ = type;
        ﻐ(ﺙ);
    }

    /** Attaches activity: the views it shows of this tracker's type become where WebViews are looked for. */
    final void ﮐ(Activity activity) {
        // No window means no decor view, and nothing is attached.
        View root = ﾒ(activity);
        if (root != null) {
            // The task runs on the calling thread; only its last step may be deferred.
            new z_2$2(this, activity, root).run();
        }
    }

    @Override
    void ﻐ(Activity o, List<WebView> found) {
        View root = ﾒ(o);
        List<View> roots = new ArrayList<>();
        // Views from another activity's window are skipped by comparing root views.
        for (View view : ﮌ) {
            if (view.getRootView() == root) {
                roots.add(view);
            }
        }
        // When no attached view lies in this window, the whole decor view is searched.
        if (roots.isEmpty()) {
            roots.add(root);
        }
        List<View> views = new ArrayList<>();
        for (View view : roots) {
            // A root that is itself a WebView counts, since the search below looks only at
            // descendants.
            if (view instanceof WebView) {
                views.add(view);
            }
            // Searches with no owner, hidden views included and subclasses allowed, without
            // looking inside a found WebView, so a WebView nested in another is not listed.
            access$60000(null, view, WebView.class, false, false, false, views);
        }
        for (View view : views) {
            // The cast holds because only WebView instances were added.
            found.add((WebView) view);
        }
    }

    @Override
    r_2<WebView, Activity> ｋ() {
        // A WebView whose context is not an activity maps to null.
        return webView -> ke_2.ﾒ(webView.getContext());
    }

    @Override
    View ﾒ(Activity o) {
        // Null when the activity has no window.
        return o.getWindow() != null ? o.getWindow().getDecorView() : null;
    }

    @Override
    aa_2 ﾒ() {
        // Each tracked state starts empty.
        return new aa_2();
    }

    static List<View> access$52000(z_2 tracker) {
        return tracker.ﻏ;
    }

    static Class<? extends View> access$57700(z_2 tracker) {
        return tracker.ﱟ;
    }

    static c_2 access$53400(z_2 tracker) {
        return tracker.ﺙ;
    }

    static void access$58500(z_2 tracker, List<View> views) {
        // Swaps in a new list for the next search.
        tracker.ﮌ = views;
    }

    /**
     * Adds the views under root that match (ke_2) to out, depth first; inside a match it looks further only
     * when descendIntoMatches.
     */
    static void access$60000(Activity activity, View root, Class<?> type, boolean descendIntoMatches,
                             boolean shownOnly, boolean exactType, List<View> out) {
        // Views without children end the recursion.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The root passed in is never tested itself; callers check it on their own.
            boolean match = ke_2.ﻐ(child, type, activity, shownOnly, exactType);
            if (match) {
                out.add(child);
            }
            // A matched view is searched further only with descendIntoMatches, while an unmatched
            // one always is. So a matching FrameLayout holding another match yields only the outer
            // one when the flag is false.
            if (!match || descendIntoMatches) {
                access$60000(activity, child, type, descendIntoMatches, shownOnly, exactType, out);
            }
        }
    }

    /**
     * Fluent settings for the attach task: each setter returns this for chaining, and every flag
     * starts false.
     */
    public class c_2 extends y_2<Activity>.c_2 {
        private boolean ﻉ;
        private boolean ﻑ;
        private boolean ﻙ;
        private boolean ﻝ;

        public final c_2 ﻉ(boolean descendIntoMatches) {
            this.ﻉ = descendIntoMatches;

            return this;
        }

        public final c_2 ﻑ(boolean shownOnly) {
            this.ﻑ = shownOnly;

            return this;
        }

        public final c_2 ﻙ(boolean exactType) {
            this.ﻙ = exactType;

            return this;
        }

        /**
         * With deferred set, the result is published from the t_2 background thread.
         */
        public final c_2 ﻝ(boolean deferred) {
            this.ﻝ = deferred;

            return this;
        }

        static boolean access$58500(c_2 settings) {
            return settings.ﻉ;
        }

        static boolean access$54400(c_2 settings) {
            return settings.ﻑ;
        }

        static boolean access$57700(c_2 settings) {
            return settings.ﻙ;
        }

        static boolean access$61500(c_2 settings) {
            return settings.ﻝ;
        }
    }

    /**
     * Holds the tracker, the activity and its decor view for one attach run.
     */
    static final class z_2$2 extends ir {

        final z_2 this$0;
        private Activity val$ﻐ;
        private View val$ﾇ;

        z_2$2(z_2 tracker, Activity activity, View view) {
            super();
            this.this$0 = tracker;
            this.val$ﻐ = activity;
            this.val$ﾇ = view;
        }

        @Override
        public final void ﾒ() {
            // The shared list is cleared first so matches from earlier runs do not pile up.
            z_2.access$52000(this$0).clear();
            // Collects the matches under the decor view that were made in this activity's context,
            // using the tracker's type and settings.
            z_2.access$60000(val$ﻐ, val$ﾇ, z_2.access$57700(this$0), z_2.c_2.access$58500(z_2.access$53400(this$0)),
                    z_2.c_2.access$54400(z_2.access$53400(this$0)), z_2.c_2.access$57700(z_2.access$53400(this$0)),
                    z_2.access$52000(this$0));
            // The root view itself is also added when it matches.
            if (ke_2.ﻐ(val$ﾇ, z_2.access$57700(this$0), null, z_2.c_2.access$54400(z_2.access$53400(this$0)),
                    z_2.c_2.access$57700(z_2.access$53400(this$0)))) {
                // Added after the search, so a matching root comes last in the list.
                z_2.access$52000(this$0).add(val$ﾇ);
            }
            // The copy is handed on, so a later clear of the shared list cannot change it, including
            // when it is used after a deferral.
            ArrayList list = new ArrayList<>(z_2.access$52000(this$0));
            // Until the deferred task runs, searches keep using the previous list.
            if (z_2.c_2.access$61500(z_2.access$53400(this$0))) {
                t_2.ﻛ(new z_2$2$2(this, list));
                return;
            }
            // Without deferral the list is published before ﮐ returns.
            z_2.access$58500(this$0, list);
        }

        static final class z_2$2$2 extends ir {

            private z_2$2 ﻐ;
            private List val$ﻛ;

            z_2$2$2(z_2$2 attachTask, List list) {
                super();
                this.ﻐ = attachTask;
                this.val$ﻛ = list;
            }

            /**
             * Passes the list captured at construction to the tracker.
             */
            @Override
            public final void ﾒ() {
                // Runs on t_2's single background thread in order with other deferred tasks, so
                // two deferred attaches publish in the order they were queued.
                z_2.access$58500(ﻐ.this$0, val$ﻛ);
            }
        }
    }
}
