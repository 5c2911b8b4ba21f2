// Stand-in for Qt for Android's QtApplication: a plain Application.
package org.qtproject.qt.android.bindings;

import android.app.Application;

public class QtApplication extends Application {
}
