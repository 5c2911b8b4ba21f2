/*
 * Each step copies into a new unmodifiable list, so a Stream never changes and later changes to
 * the source collection don't show.
 */
package com.zalnenor.android.min;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** An eager list pipeline: each step builds a new list in items. */
public final class Stream<T> {
    public final List<T> items;

    private Stream(List<T> items) {
        this.items = items;
    }

    public static <T> Stream<T> of(Collection<T> items) {
        return new Stream<>(Collections.unmodifiableList(new ArrayList<>(items)));
    }

    /**
     * The transform runs once per item, in order, during this call.
     */
    public <R> Stream<R> map(Transform<? super T, ? extends R> transform) {
        List<R> mapped = new ArrayList<>(items.size());
        for (T item : items) {
            mapped.add(transform.apply(item));
        }
        return new Stream<>(Collections.unmodifiableList(mapped));
    }
}
