/*
 * Base for tasks handed to threads or executors.
 */
package com.ironsource.adqualitysdk.sdk.i;

/** A task of the package: run() runs ﾒ(). */
public abstract class ir implements Runnable {

    @Override
    public final void run() {
        // run is final, so subclasses only supply ﾒ.
        ﾒ();
    }

    public abstract void ﾒ();
}
