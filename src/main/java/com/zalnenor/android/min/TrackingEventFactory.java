package com.zalnenor.android.min;

/**
 * Events can be made only here or elsewhere in this package, since the constructor is
 * package-private; each create call returns a new event.
 */
public final class TrackingEventFactory {
    private TrackingEventFactory() {
    }

    /** A tracking event to be fired for one tracking type. */
    public static final class TrackingEvent {
        public final TrackingType type;

        TrackingEvent(TrackingType type) {
            this.type = type;
        }
    }

    public static TrackingEvent create(TrackingType type) {
        return new TrackingEvent(type);
    }
}
