package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

final class z_2$2 extends ir {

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
        z_2.access$60000(val$ﻐ, val$ﾇ, z_2.access$57700(this$0), z_2.c_2.access$58500(z_2.access$53400(this$0)),
                z_2.c_2.access$54400(z_2.access$53400(this$0)), z_2.c_2.access$57700(z_2.access$53400(this$0)),
                z_2.access$52000(this$0));
        // The root view itself is also added when it matches.
        if (ke_2.ﻐ(val$ﾇ, z_2.access$57700(this$0), null, z_2.c_2.access$54400(z_2.access$53400(this$0)),
                z_2.c_2.access$57700(z_2.access$53400(this$0)))) {
            z_2.access$52000(this$0).add(val$ﾇ);
        }
        // The copy is handed on, so a later clear of the shared list cannot change it, including
        // when it is used after a deferral.
        ArrayList list = new ArrayList<>(z_2.access$52000(this$0));
        if (z_2.c_2.access$61500(z_2.access$53400(this$0))) {
            t_2.ﻛ(new z_2$2$2(this, list));
            return;
        }
        z_2.access$58500(this$0, list);
    }
}
