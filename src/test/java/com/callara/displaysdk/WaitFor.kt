/*
 * Polls a condition for tests whose work finishes on other threads, draining the main looper
 * between checks so that posted callbacks can run.
 */
package com.callara.displaysdk

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; after ten seconds it fails, showing [state]. */
fun waitFor(state: Any, done: () -> Boolean) {
    // The deadline uses wall-clock time; when it passes, check throws IllegalStateException whose
    // message includes state, such as the recorded event list.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out; $state" }
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background loads time to progress between polls.
        Thread.sleep(10)
    }
}
