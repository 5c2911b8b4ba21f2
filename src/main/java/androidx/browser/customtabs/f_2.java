package androidx.browser.customtabs;

import java.util.Collections;
import java.util.List;

/**
 * List helper: a() gives a list holding just the given item.
 */
public final class f_2 {
    private f_2() {
    }

    public static <T> List<T> a(T item) {
        return Collections.singletonList(item);
    }
}
