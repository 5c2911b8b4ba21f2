/*
 * Compares with equals and treats null as equal only to null; isOneOf(Loaded, {Uninitialized,
 * Loaded}) is true, and an empty array gives false.
 */
package com.zalnenor.android.min;

public final class StateUtils {
    private StateUtils() {
    }

    /** True when state equals one of states. */
    public static <T> boolean isOneOf(T state, T[] states) {
        for (T candidate : states) {
            if (candidate == null ? state == null : candidate.equals(state)) {
                return true;
            }
        }
        return false;
    }
}
