/*
 * Gives access to the main thread and to one background thread.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Threads: the UI handler, and one background thread for deferred work, run in order. */
final class t_2 {

    /**
     * One thread runs tasks strictly in submission order, and as a daemon it does not hold up
     * process exit.
     */
    private static final ExecutorService ｋ = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "adquality");
        thread.setDaemon(true);
        return thread;
    });

    static Handler ﾒ() {
        // Returns a new Handler on each call, all on the main looper.
        return new Handler(Looper.getMainLooper());
    }

    static void ﻛ(Runnable task) {
        ｋ.execute(task);
    }
}
