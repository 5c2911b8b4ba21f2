/*
 * The lowercase names are what NativeAdTag matches engine names against.
 */
package com.zalnenor.android.min;

/** Kinds of tracking events an ad reports. */
public enum TrackingType {
    impression,
    error
}
