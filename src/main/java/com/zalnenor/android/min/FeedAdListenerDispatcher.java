package com.zalnenor.android.min;

import android.os.Handler;
import android.os.Looper;

import com.zalnenor.android.FeedAdError;
import com.zalnenor.android.FeedAdListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatch listener events on the main thread and ensure the following:
 * - only a single OnAdLoaded and OnError event will be sent to the listener
 * - only if OnAdLoaded was sent, OnOpened and OnPlacementComplete will be dispatched
 * - only a single OnPlacementComplete is sent to the listener
 */
public final class FeedAdListenerDispatcher implements FeedAdListener {
    public final CopyOnWriteArrayList<FeedAdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Moves Uninitialized -> Loaded -> Completed. Nothing leaves Completed, so every event after
     * an error or placement completion is dropped.
     */
    public ListenerState state = ListenerState.Uninitialized;

    public final void dispatch(Consumer<FeedAdListener> action) {
        // CopyOnWriteArrayList iterates a snapshot: listeners added or removed during a pass do
        // not affect that pass.
        Runnable run = () -> {
            for (FeedAdListener listener : listeners) {
                action.accept(listener);
            }
        };

        // On the main thread listeners run synchronously; elsewhere the call is posted. The state
        // below still changes at call time, before a posted delivery runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    @Override
    public final void onAdLoaded(String placementId) {
        if (state == ListenerState.Uninitialized) {
            dispatch(listener -> listener.onAdLoaded(placementId));
            state = ListenerState.Loaded;
        }
    }

    @Override
    public final void onError(String placementId, FeedAdError error) {
        // Errors are accepted before or after loading, once only, and end the lifecycle, so no
        // onPlacementComplete follows.
        if (StateUtils.isOneOf(state, new ListenerState[]{ListenerState.Uninitialized, ListenerState.Loaded})) {
            dispatch(listener -> listener.onError(placementId, error));
            state = ListenerState.Completed;
        }
    }

    @Override
    public final void onOpened(String placementId) {
        // Leaves the state unchanged, so onOpened can be delivered repeatedly while Loaded.
        if (state == ListenerState.Loaded) {
            dispatch(listener -> listener.onOpened(placementId));
        }
    }

    @Override
    public final void onPlacementComplete(String placementId) {
        if (state == ListenerState.Loaded) {
            dispatch(listener -> listener.onPlacementComplete(placementId));
            state = ListenerState.Completed;
        }
    }
}
