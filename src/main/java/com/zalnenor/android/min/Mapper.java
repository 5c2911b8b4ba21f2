package com.zalnenor.android.min;

/** A Transform applied to each element of a collection. */
public interface Mapper<T, R> extends Transform<T, R> {
}
