/*
 * Null until internal code stores the options; any code may read them.
 */
package com.taltator.addapptr.internal.module

import com.taltator.addapptr.AATKitAdNetworkOptions

/** The network options AATKit was started with. */
object AdNetworkConfigurationsHelper {
    var adNetworkOptions: AATKitAdNetworkOptions? = null
        internal set
}
