/*
 * Checks that FeedAdListenerDispatcher forwards feed ad callbacks as a one-way lifecycle. Events
 * before a load are dropped, only the first load passes, and opens pass until the placement
 * completes. After completion or an error nothing more is forwarded. Calls made on another thread
 * are posted to the main looper rather than run in place, so the listener only ever sees
 * main-thread calls.
 */
package com.zalnenor.android.min;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnenor.android.FeedAdError;
import com.zalnenor.android.FeedAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdListenerDispatcherTest {
    /** Records each event with whether it ran on the main looper. */
    static class Recorder implements FeedAdListener {
        final List<String> events = new ArrayList<>();

        void add(String event) {
            // The "@bg" suffix would mark a call delivered off the main looper; the expected lists
            // contain none.
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
        }

        @Override public void onAdLoaded(String placementId) { add("loaded:" + placementId); }
        @Override public void onError(String placementId, FeedAdError error) { add("error:" + error.message); }
        @Override public void onOpened(String placementId) { add("opened"); }
        @Override public void onPlacementComplete(String placementId) { add("complete"); }
    }

    @Test
    public void deliversOneLoadThenOpensUntilComplete() {
        FeedAdListenerDispatcher dispatcher = new FeedAdListenerDispatcher();
        Recorder recorder = new Recorder();
        dispatcher.listeners.add(recorder);

        // Open and complete before any load are dropped.
        dispatcher.onOpened("p");
        dispatcher.onPlacementComplete("p");
        dispatcher.onAdLoaded("p");
        // A second load is dropped.
        dispatcher.onAdLoaded("p");
        dispatcher.onOpened("p");
        dispatcher.onOpened("p");
        // The first complete passes and moves the state to Completed; the later complete, error
        // and open are all dropped.
        dispatcher.onPlacementComplete("p");
        dispatcher.onPlacementComplete("p");
        dispatcher.onError("p", new FeedAdError("late"));
        dispatcher.onOpened("p");

        assertEquals(Arrays.asList("loaded:p", "opened", "opened", "complete"), recorder.events);
        assertEquals(ListenerState.Completed, dispatcher.state);
    }

    @Test
    public void errorEndsLifecycleAndOffMainCallsArePosted() throws InterruptedException {
        FeedAdListenerDispatcher dispatcher = new FeedAdListenerDispatcher();
        Recorder recorder = new Recorder();
        dispatcher.listeners.add(recorder);

        Thread worker = new Thread(() -> {
            dispatcher.onError("p", new FeedAdError("no fill"));
            dispatcher.onError("p", new FeedAdError("again"));
            dispatcher.onAdLoaded("p");
        });
        worker.start();
        worker.join();
        // After join nothing has been delivered yet, because the worker's calls were posted rather
        // than run.
        assertEquals(0, recorder.events.size());

        shadowOf(Looper.getMainLooper()).idle();
        // Only the first error arrives, on the main looper; the second error and the load after it
        // are dropped.
        assertEquals(Arrays.asList("error:no fill"), recorder.events);
    }
}
