package com.ironsource.adqualitysdk.sdk.i;

import android.view.View;

/** Looks at the tracked object again after its view lays out, once. */
final class y_2$5 implements View.OnLayoutChangeListener {

    private final y_2 this$0;
    private final Object val$o;

    y_2$5(y_2 tracker, Object o) {
        this.this$0 = tracker;
        this.val$o = o;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        this$0.ﻛ(val$o);
    }
}
