/*
 * On construction, looks up the screen size through DisplayUtils and the display density from the
 * application context's resources.
 */
package mraid

import android.content.Context
import util.DisplayUtils

class ScreenInfo(context: Context) {

    init {
        val applicationContext = context.applicationContext
        val screenSize = DisplayUtils.getScreenSize(applicationContext)
        screenSize.x.toString()
        screenSize.y.toString()
        applicationContext.getResources().getDisplayMetrics().density
    }
}
