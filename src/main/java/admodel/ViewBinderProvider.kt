/*
 * Lets the app choose a layout per ad, since the provider sees the ad's assets before the view is
 * built.
 */
package admodel

import com.callara.displaysdk.ad.nativead.SASNativeAdViewBinder
import com.callara.displaysdk.model.SASNativeAdAssets

/**
 * Gives the binder a native ad's view is built with, or null for the SDK's own medium layout.
 */
fun interface ViewBinderProvider {
    fun viewBinder(nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder?
}
