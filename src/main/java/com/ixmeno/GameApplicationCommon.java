/*
 * Application base over QtApplication that adds no behaviour of its own.
 */
package com.ixmeno;

import org.qtproject.qt.android.bindings.QtApplication;

public class GameApplicationCommon extends QtApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
