package com.zalnenor.android.min;

/** Listener a native tag is created with. */
public interface TagListener {
}
