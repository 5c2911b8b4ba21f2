/*
 * Starts a view intent for the URL; NEW_TASK lets a non-activity context start it. With no app to
 * handle the URL, only a warning is logged, and any other failure reaches the caller.
 */
package ob

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a URL in the app that handles it (also core.UrlOpener and common.UrlOpener).
 */
class UrlOpener(private val context: Context) {
    fun open(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LoadListener.warning("No app can open $url")
        }
    }
}
