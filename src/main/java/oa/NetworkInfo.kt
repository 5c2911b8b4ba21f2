/*
 * Keeps the base URL in private app preferences and reads or writes them on every access; each
 * getSharedInstance call wraps the same file.
 */
package oa

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's stored network settings (also environment.SharedStorage and deviceinfo.AdPreferences):
 * [baseUrl] is the ad server the SDK asks for ads, kept in the SDK's preferences.
 */
class NetworkInfo private constructor(private val preferences: SharedPreferences) {

    var baseUrl: String
        get() = preferences.getString(KEY_BASE_URL, "") ?: ""
        set(value) {
            // apply writes to disk in the background but updates memory at once, so a read right
            // after it sees the new value.
            preferences.edit().putString(KEY_BASE_URL, value).apply()
        }

    companion object {
        private const val PREFERENCES = "callara_displaysdk"
        private const val KEY_BASE_URL = "baseUrl"

        fun getSharedInstance(context: Context): NetworkInfo =
            NetworkInfo(context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))
    }
}
