/*
 * Used by Stream.map, CollectionUtils.mapOrDefault and Mapper.
 */
package com.zalnenor.android.min;

/** A function from one value to another. */
public interface Transform<T, R> {
    R apply(T value);
}
