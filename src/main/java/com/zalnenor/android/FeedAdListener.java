/*
 * Every callback names the placement by id, so one listener can serve several placements.
 */
package com.zalnenor.android;

/** Receives the life-cycle events of a feed-ad placement. */
public interface FeedAdListener {
    void onAdLoaded(String placementId);

    void onError(String placementId, FeedAdError error);

    void onOpened(String placementId);

    void onPlacementComplete(String placementId);
}
