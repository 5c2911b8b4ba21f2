/*
 * An immutable value: the URL, type and both dimensions are fixed when it is made.
 */
package com.zalnenor.android.min;

/** A static image of a VAST creative: its URL, MIME type and size. */
public final class ImageResource {
    public final String url;
    public final String creativeType;
    public final int width;
    public final int height;

    public ImageResource(String url, String creativeType, int width, int height) {
        this.url = url;
        this.creativeType = creativeType;
        this.width = width;
        this.height = height;
    }
}
