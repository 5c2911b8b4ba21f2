/*
 * Returns the freshest last-known fix across the enabled providers. It returns null when no
 * context is set, when neither location permission is granted, or when no provider knows a fix.
 */
package ads.rtb.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

/** The device's newest last-known location, when the app may read it; set up by RTBSDKManager. */
object LocationProvider {
    /**
     * Volatile, so a context set on one thread is seen by lastLocation on another.
     */
    @Volatile
    var context: Context? = null

    @SuppressLint("MissingPermission")
    fun lastLocation(): Location? {
        val context = context ?: return null
        // Either the coarse or the fine permission is enough; null is returned only when both are
        // missing.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        // Picks the fix with the greatest timestamp. For example, a GPS fix at time 1000 loses to
        // a network fix at time 2000.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
