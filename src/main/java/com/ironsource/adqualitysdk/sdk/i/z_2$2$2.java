package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

final class z_2$2$2 extends ir {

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
        z_2.access$58500(ﻐ.this$0, val$ﻛ);
    }
}
