/*
 * A checked exception, so callers must catch or declare it; it keeps its cause.
 */
package com.zalnenor.android.min;

/** A VAST time, percentage or resource value that cannot be read. */
public final class TimeFormatException extends Exception {
    public TimeFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
