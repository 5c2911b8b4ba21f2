/*
 * Unchecked, so it passes through methods that don't declare it; errorUrls starts empty and is
 * filled after construction.
 */
package com.zalnenor.android.min;

import java.util.ArrayList;
import java.util.List;

/** A VAST wrapper that cannot be followed; carries the error URLs to report. */
public final class WrapperException extends RuntimeException {
    public final List<String> errorUrls = new ArrayList<>();

    public WrapperException(String message) {
        super(message);
    }
}
