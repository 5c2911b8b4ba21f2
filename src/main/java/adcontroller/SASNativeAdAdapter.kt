/*
 * Turns a native ad's JSON into assets, downloads its images, and builds and wires its view on the
 * main thread. loadAd parses and downloads the icon and cover before touching the UI, so bad JSON
 * or an unreachable image fails the load before any view is built. The three lateinit properties
 * are set only by loadAd, nativeAdView first and adInfo last, so reading them before a load
 * completes throws. Clicks and the feedback unload go through the lifecycle controller held in a
 * field. onDestroy clears that field, which turns later taps into no-ops.
 */
package adcontroller

import ad.tracking.ImageLoader
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.callara.displaysdk.R
import com.callara.displaysdk.ad.nativead.SASNativeAdViewBinder
import com.callara.displaysdk.model.SASAdInfo
import com.callara.displaysdk.model.SASNativeAdAssets
import db.RemoteLoggerManager
import ea.AdTracker
import errors.ParseException
import errors.ResourceException
import ha.AdEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lifecycle.AdLifecycleController
import org.json.JSONException
import org.json.JSONObject
import za.Ad
import za.AdRequest
import za.AdStateListener
import za.BaseAd

/**
 * The SDK's own native ad adapter. The ad's content is JSON: title, body, advertiser,
 * callToAction, rating, icon and cover ({url, width, height}) and clickUrl. The view is built with
 * the app's binder, or the medium binder when the app gives none; a tap on it or on its call to
 * action is the ad's click, the feedback button unloads the ad, and the ad counts as shown at its
 * impression.
 */
class SASNativeAdAdapter : NativeAdController {
    override lateinit var nativeAdView: View
        private set
    override lateinit var nativeAdAssets: SASNativeAdAssets
        private set
    override lateinit var adInfo: SASAdInfo
        private set

    /**
     * Kept in a field so that onDestroy can cut the view's click and feedback handlers loose.
     */
    private var lifecycleController: AdLifecycleController? = null

    override suspend fun loadAd(
        context: Context,
        ad: Ad,
        remoteLoggerManager: RemoteLoggerManager,
        adEnvironment: AdEnvironment,
        adTracker: AdTracker,
        request: AdRequest,
        adStateListener: AdStateListener?,
    ) {
        val baseAd = BaseAd.fromAd(ad)
        // Content that is not a JSON object fails the whole load as a ParseException.
        val content = try {
            JSONObject(baseAd.content)
        } catch (e: JSONException) {
            throw ParseException("The native ad ${baseAd.insertionId} has no JSON content: ${e.message}")
        }
        // Each text field is null when it is absent or JSON null. rating is read only when
        // present, so a missing rating stays null.
        val assets = SASNativeAdAssets(
            content.text("advertiser"), content.text("body"), content.text("callToAction"),
            content.image("icon"), content.image("cover"),
            if (content.isNull("rating")) null else content.getDouble("rating"), content.text("title")
        )
        // The images are fetched one after the other on the IO dispatcher. A failure of either one
        // throws ResourceException and aborts the load.
        val icon = assets.iconImage?.let { download(it.url) }
        val cover = assets.coverImage?.let { download(it.url) }
        val clickUrl = content.text("clickUrl")
        // The local copy is used for the impression listener below, so that registration does not
        // depend on the field.
        val controller = adEnvironment.lifecycleController
        lifecycleController = controller

        // View inflation and setup run on the main thread; the block's last expression, the view,
        // becomes nativeAdView.
        nativeAdView = withContext(Dispatchers.Main) {
            // The app's binder wins. A provider that is absent or returns null falls back to the
            // medium layout.
            val binder = adEnvironment.viewBinderProvider?.viewBinder(assets)
                ?: SASNativeAdViewBinder.NativeAdViewBinderBuilder.createMediumBinder(context, assets)
            val view = binder.inflateView(context)
            // Each child view is filled only when the binder names an id for it.
            binder.titleId?.let { view.findViewById<TextView>(it).text = assets.title }
            binder.bodyId?.let { view.findViewById<TextView>(it).text = assets.body }
            binder.advertiserId?.let { view.findViewById<TextView>(it).text = assets.advertiser }
            // A missing rating leaves the bar untouched.
            binder.ratingBarId?.let { id -> assets.rating?.let { view.findViewById<RatingBar>(id).rating = it.toFloat() } }
            // An image container gets a full-size ImageView only when its image was downloaded.
            binder.iconContainerId?.let { id -> icon?.let { view.findViewById<ViewGroup>(id).addImage(it) } }
            binder.coverContainerId?.let { id -> cover?.let { view.findViewById<ViewGroup>(id).addImage(it) } }
            // Reads the field at tap time, so a tap after onDestroy does nothing.
            val click = View.OnClickListener { lifecycleController?.handleClick(clickUrl) }
            view.setOnClickListener(click)
            // The call to action shares the click handler, so both report the same click URL.
            binder.ctaId?.let { view.findViewById<Button>(it).apply { text = assets.callToAction }.setOnClickListener(click) }
            binder.feedbackContainerId?.let {
                // When feedback completes, the ad is unloaded and a TextView with the
                // feedback-done string is passed as its replacement view.
                adEnvironment.feedbackController.attach(view.findViewById<FrameLayout>(it)) {
                    lifecycleController?.unloadAd(TextView(context).apply { setText(R.string.sas_native_feedback_done) })
                }
            }
            view
        }
        nativeAdAssets = assets
        // The shown event is tracked when the controller reports an impression, not at load.
        controller.impressionListeners.add { adTracker.onAdShown(ad) }
        adInfo = SASAdInfo.of(ad, baseAd)
    }

    /**
     * Only drops the controller reference, which disarms the click and feedback handlers; the
     * built view is left as it is.
     */
    override fun onDestroy() {
        lifecycleController = null
    }

    /**
     * Adds the bitmap as a center-cropped ImageView that fills the container.
     */
    private fun ViewGroup.addImage(bitmap: Bitmap) {
        addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(bitmap)
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * A null bitmap from the loader becomes a ResourceException, so the load fails.
     */
    private suspend fun download(url: String): Bitmap = withContext(Dispatchers.IO) {
        ImageLoader.loadBitmap(url) ?: throw ResourceException("The native ad image $url can not be loaded")
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both give null. Other values are
     * read in their string form.
     */
    private fun JSONObject.text(name: String): String? = if (isNull(name)) null else optString(name)

    /**
     * A missing or non-object entry gives null. An object without url throws JSONException, and
     * width and height default to 0.
     */
    private fun JSONObject.image(name: String): SASNativeAdAssets.ViewAsset? = optJSONObject(name)?.let {
        SASNativeAdAssets.ViewAsset(it.getString("url"), it.optInt("width"), it.optInt("height"))
    }
}
