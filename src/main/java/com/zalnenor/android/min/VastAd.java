/*
 * A new ad starts with followAdditionalWrappers false and adTagUri null.
 */
package com.zalnenor.android.min;

/** Ad data read from a VAST document; a wrapper also names the next document to load. */
public final class VastAd extends AdData {
    public boolean followAdditionalWrappers;
    public String adTagUri;
}
