/*
 * Immutable: the URL is fixed when the item is made.
 */
package com.zalnenor.android.min;

/** One tracking URL of an ad. */
public final class TrackingItem {
    private final String url;

    public TrackingItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
