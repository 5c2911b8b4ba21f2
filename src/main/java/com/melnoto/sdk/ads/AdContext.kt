package com.melnoto.sdk.ads

import android.app.Activity
import vast.tracking.EndCardResource

/** The ad screen: it receives the resources loaded for it and is the context requests run in. */
abstract class AdContext : Activity() {
    /** resource and content are null when loading failed for good. */
    abstract fun onResourceLoaded(tag: String, resource: EndCardResource?, content: String?)
}
