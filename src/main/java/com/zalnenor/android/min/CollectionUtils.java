/*
 * Null-safe mapping: transform is never called on null, and a null result from transform is
 * returned as is.
 */
package com.zalnenor.android.min;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** transform applied to value, or defaultValue when value is null. */
    public static <T, R> R mapOrDefault(T value, Transform<T, R> transform, R defaultValue) {
        return value == null ? defaultValue : transform.apply(value);
    }
}
