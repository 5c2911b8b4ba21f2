/*
 * Groups tracking items by type in an EnumMap, so iteration follows TrackingType order.
 */
package com.zalnenor.android.min;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** An ad's data: its tracking items by tracking type. */
public class AdData {
    public final Map<TrackingType, List<TrackingItem>> trackingEvents = new EnumMap<>(TrackingType.class);

    public Map<TrackingType, List<TrackingItem>> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * The list for a type is made with its first item; items keep insertion order and duplicates
     * are kept.
     */
    public void addTrackingItem(TrackingType type, TrackingItem item) {
        List<TrackingItem> items = trackingEvents.get(type);
        if (items == null) {
            items = new ArrayList<>();
            trackingEvents.put(type, items);
        }
        items.add(item);
    }
}
