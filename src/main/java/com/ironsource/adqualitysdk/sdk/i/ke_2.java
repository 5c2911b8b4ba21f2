/*
 * Tests views against a type, visibility and owning activity, and finds the activity behind a
 * context.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

final class ke_2 {

    /**
     * Whether view is a type (exactly that class when exactType), shown if shownOnly says so, and made
     * in owner's context when an owner is given.
     */
    static boolean ﻐ(View view, Class<?> type, Activity owner, boolean shownOnly, boolean exactType) {
        // Hidden views fail first when shownOnly is set.
        if (shownOnly && !view.isShown()) {
            return false;
        }
        // With an owner given, a view whose context unwraps to another activity, or to none,
        // fails.
        if (owner != null && ﾒ(view.getContext()) != owner) {
            return false;
        }
        // A WebView subclass passes for type WebView only when exactType is false.
        return exactType ? view.getClass() == type : type.isInstance(view);
    }

    /** The activity a context stands for, or null. */
    static Activity ﾒ(Context context) {
        // Activity is itself a ContextWrapper, so unwrapping stops at the first Activity in the
        // chain.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // An application context, or any chain without an activity, gives null.
        return context instanceof Activity ? (Activity) context : null;
    }
}
