/*
 * Checks the tracking output of ImpressionNativeTag. applyTo emits the engine events from the
 * native tag response followed by the tag's own impression event. getTrackingUrls returns only the
 * impression URLs from the ad data, and toString names the tag id.
 */
package com.zalnenor.android.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenor.proto.Tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ImpressionNativeTagTest {
    private static ImpressionNativeTag tag(List<String> engineEvents, AdData data) {
        return new ImpressionNativeTag("placement", "tag-1", new Tags.GetNativeTagResponse(engineEvents),
                data, new AdSessionState(), new TagListener() { }, 0, 1);
    }

    @Test
    public void impressionTagAddsItsEventAndUrls() {
        AdData data = new AdData();
        data.addTrackingItem(TrackingType.impression, new TrackingItem("http://t/imp1"));
        data.addTrackingItem(TrackingType.impression, new TrackingItem("http://t/imp2"));
        data.addTrackingItem(TrackingType.error, new TrackingItem("http://t/err"));
        ImpressionNativeTag tag = tag(Collections.singletonList("error"), data);

        List<TrackingType> added = new ArrayList<>();
        tag.applyTo(event -> added.add(event.type));
        // The engine's "error" event comes first, then the tag's own impression.
        assertEquals(Arrays.asList(TrackingType.error, TrackingType.impression), added);
        // Only impression URLs, in insertion order; the error URL is left out.
        assertEquals(Arrays.asList("http://t/imp1", "http://t/imp2"), tag.getTrackingUrls());
        assertEquals("ImpressionNativeTag: tag-1", tag.toString());
        // With no tracking data the list is empty rather than null.
        assertTrue(tag(Collections.emptyList(), new AdData()).getTrackingUrls().isEmpty());
    }
}
