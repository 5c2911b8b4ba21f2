/*
 * Three states only; their ordinal order matches the life-cycle order.
 */
package com.zalnenor.android.min;

/** Life cycle of a listener dispatcher: Uninitialized -> Loaded -> Completed. */
public enum ListenerState {
    Uninitialized,
    Loaded,
    Completed
}
