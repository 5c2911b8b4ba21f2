/*
 * NativeAdTag.applyTo calls it once per tracking type name, in order.
 */
package com.zalnenor.android.min;

/** Collects the tracking events a tag registers in applyTo. */
public interface TagVisitor {
    void addTrackingEvent(TrackingEventFactory.TrackingEvent event);
}
