package com.zalnenor.android.min;

/** State of the ad session a native tag belongs to. */
public final class AdSessionState {
}
