package com.zalnenor.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ad engine's answer to a native tag request: the tracking event types the tag reports. */
public final class Tags$GetNativeTagResponse {
    private final List<String> trackingEvents;

    public Tags$GetNativeTagResponse(List<String> trackingEvents) {
        this.trackingEvents = Collections.unmodifiableList(new ArrayList<>(trackingEvents));
    }

    public List<String> getTrackingEventsList() {
        return trackingEvents;
    }
}
