/*
 * Base for native-ad tags: keeps the tag id and the engine's response, and applyTo turns the
 * response's tracking type names into events for a visitor.
 */
package com.zalnenor.android.min;

import com.zalnenor.proto.Tags;

import java.util.Collection;

/** A tag of a native ad placement, built from the ad engine's response. */
public abstract class NativeAdTag {
    public final String id;
    public final Tags.GetNativeTagResponse engineResponse;

    public NativeAdTag(String placementId, String id, Tags.GetNativeTagResponse engineResponse,
            AdSessionState sessionState, TagListener listener, int i, int i2) {
        this.id = id;
        this.engineResponse = engineResponse;
    }

    /** Registers a tracking event for each tracking type the engine response names. */
    public void applyTo(TagVisitor visitor) {
        for (String name : engineResponse.getTrackingEventsList()) {
            // Names must match a TrackingType constant exactly, such as "impression"; any other
            // name throws IllegalArgumentException, and a repeated name gives a repeated event.
            visitor.addTrackingEvent(TrackingEventFactory.create(TrackingType.valueOf(name)));
        }
    }

    public abstract TrackingType getTrackingType();

    public abstract Collection getTrackingUrls();
}
