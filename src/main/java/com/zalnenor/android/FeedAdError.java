/*
 * Carries a failure message, fixed at construction, to FeedAdListener.onError.
 */
package com.zalnenor.android;

/** Why a feed-ad placement failed. */
public final class FeedAdError {
    public final String message;

    public FeedAdError(String message) {
        this.message = message;
    }
}
