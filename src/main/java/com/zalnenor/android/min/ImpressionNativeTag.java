/*
 * Represents a native-ad tag that reports impressions. It passes its constructor arguments to
 * NativeAdTag, keeps the AdData it was built from, and adds an impression tracking event when a
 * visitor is applied. Its tracking URLs come from the impression entries of that AdData, with each
 * entry mapped to its URL.
 */
package com.zalnenor.android.min;

import com.zalnenor.proto.Tags;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ImpressionNativeTag extends NativeAdTag {
    public final AdData tagData;

    public ImpressionNativeTag(String placementId, String tagId, Tags.GetNativeTagResponse engineResponse,
            AdData tagData, AdSessionState sessionState, TagListener listener, int i, int i2) {
        super(placementId, tagId, engineResponse, sessionState, listener, i, i2);
        this.tagData = tagData;
    }

    @Override
    public final void applyTo(TagVisitor visitor) {
        super.applyTo(visitor);
        // The base visit runs first, so the impression event is added after whatever the parent
        // adds.
        visitor.addTrackingEvent(TrackingEventFactory.create(TrackingType.impression));
    }

    @Override
    public final TrackingType getTrackingType() {
        return TrackingType.impression;
    }

    @Override
    public final Collection getTrackingUrls() {
        // Looks up the impression entry among the tag data's tracking events, and hands
        // mapOrDefault an empty list as the fallback.
        return CollectionUtils.mapOrDefault(
                tagData.getTrackingEvents().get(TrackingType.impression),
                list -> extractImpressionUrls(list),
                Collections.emptyList());
    }

    @Override
    public final String toString() {
        return ImpressionNativeTag.class.getSimpleName() + ": " + id;
    }

    public static List extractImpressionUrls(List trackingItems) {
        // Each element is cast to TrackingItem, so a list holding any other type fails with
        // ClassCastException.
        return Stream.of(trackingItems).map(item -> ((TrackingItem) item).getUrl()).items;
    }
}
