/*
 * A contract for native ad adapters: beyond loading, they expose the built view, the ad's
 * information and its parsed assets.
 */
package adcontroller

import almemex.AdAdapter
import android.view.View
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASNativeAdAssets

/**
 * An adapter that renders a native ad: once loaded it holds the ad's view, information and
 * assets.
 */
interface NativeAdController : AdAdapter {
    val nativeAdView: View
    val adInfo: SASAdInfo
    val nativeAdAssets: SASNativeAdAssets
}
