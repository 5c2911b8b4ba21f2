/*
 * A callback that receives one value and returns nothing.
 */
package com.zalnenor.android.min;

public interface Consumer<T> {
    void accept(T value);
}
