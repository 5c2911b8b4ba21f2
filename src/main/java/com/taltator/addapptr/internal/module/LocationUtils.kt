/*
 * Returns the last location the passive provider knows, or null when there is no context, neither
 * location permission is granted, the service is missing or the system refuses.
 */
package com.taltator.addapptr.internal.module

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.taltator.addapptr.AATKit

/** The device's last known location, when the app may read it. */
object LocationUtils {
    fun getLocation(): Location? {
        val context = AATKit.context ?: return null
        val allowed = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!allowed) return null
        return try {
            context.getSystemService(LocationManager::class.java)?.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } catch (e: SecurityException) {
            null
        }
    }
}
