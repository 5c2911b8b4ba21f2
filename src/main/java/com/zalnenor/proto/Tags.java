/*
 * GetNativeTagResponse copies the list it is given into an unmodifiable one, so later changes to
 * the caller's list don't show and getTrackingEventsList cannot be modified.
 */
package com.zalnenor.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Messages of the ad engine's tag service. */
public final class Tags {

    /** The ad engine's answer to a native tag request: the tracking event types the tag reports. */
    public static final class GetNativeTagResponse {
        private final List<String> trackingEvents;

        public GetNativeTagResponse(List<String> trackingEvents) {
            this.trackingEvents = Collections.unmodifiableList(new ArrayList<>(trackingEvents));
        }

        public List<String> getTrackingEventsList() {
            return trackingEvents;
        }
    }
}
