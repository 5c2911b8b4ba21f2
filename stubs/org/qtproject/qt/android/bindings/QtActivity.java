// Stand-in for Qt for Android's QtActivity: a plain Activity (the game's native half is not here).
package org.qtproject.qt.android.bindings;

import android.app.Activity;

/**
 * Unlike Qt's QtActivity, onCreate here loads no Qt libraries and starts no Qt application.
 */
public class QtActivity extends Activity {
}
