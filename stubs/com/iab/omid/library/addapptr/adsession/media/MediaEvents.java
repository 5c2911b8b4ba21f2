// Stand-in for the OMID measurement library's media events of a video ad session: it records
// each event it is told, in order, for the run to read.
package com.iab.omid.library.addapptr.adsession.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaEvents {
    private final List<String> events = new ArrayList<>();

    /**
     * Any volume is recorded; the OMID library throws IllegalArgumentException for one outside 0
     * to 1.
     */
    public void start(float volume) {
        events.add("start " + volume);
    }

    public void firstQuartile() {
        events.add("firstQuartile");
    }

    public void midpoint() {
        events.add("midpoint");
    }

    public void thirdQuartile() {
        events.add("thirdQuartile");
    }

    /** The events told so far, in order. */
    public List<String> events() {
        return new ArrayList<>(events);
    }
}
