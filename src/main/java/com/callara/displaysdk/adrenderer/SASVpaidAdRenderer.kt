/*
 * Hosts a VPAID ad in a web view and bridges both ways. load creates the web view and loads an
 * HTML wrapper. The wrapper pulls in the ad script and posts its events as JSON messages with an
 * event and data. load then starts following volume and viewability. Messages pass through
 * onVpaidMessage to VpaidEventHandler on the main thread, while the internal on… methods update
 * position and duration and report states. Commands go the other way through callAd as JavaScript
 * calls to the wrapper's sasCall; before load and after destroy there is no web view, so they do
 * nothing.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import ca.VpaidWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ma.SCSViewabilityManager
import ma.SCSViewabilityStatus
import ob.LoadListener
import ob.Mraid.MraidPlacementType
import oa.AdState
import org.json.JSONException
import org.json.JSONObject
import y9.AdStateListener

/**
 * Renders a VPAID ad: the ad's JavaScript unit runs in a VpaidWebView inside a
 * BackKeyRelativeLayout, and each VPAID event it posts is turned into a state update for
 * stateListener with the playback position. Follows the volume controller's sound state, pauses
 * the ad while it is not viewable, and starts it as soon as it has loaded.
 */
class SASVpaidAdRenderer(
    private val context: Context,
    private val configuration: SASAdRendererConfiguration,
    private val stateListener: AdStateListener,
    private val volumeController: VolumeController? = null,
    private val openUrl: (String) -> Unit = {}
) {
    // This renderer is handed to BackKeyRelativeLayout with the context; the layout holds the web
    // view and is the view the viewability manager watches.
    val view: RelativeLayout = BackKeyRelativeLayout(context, this)

    /** The ad's duration in milliseconds, as the ad last reported it. */
    var adDuration: Long = 0L
        // Set only from onDurationChange, so it stays 0 until the ad reports a usable duration.
        private set

    /** The playback position in milliseconds, as the ad last reported it. */
    private var currentPosition: Long = 0L

    // Main-thread scope that event handling and the delayed web view destroy run on.
    private val scope = CoroutineScope(Dispatchers.Main)
    // Kept in a field so destroy can remove the same listener instance that load added.
    private val mutedChangeListener = MutedChangeListener(this)
    private val viewabilityManager = SCSViewabilityManager(view, ViewabilityStatusListener(this))
    // Null before load and again after destroy; callAd checks it, so commands outside that span
    // are dropped.
    private var vpaidWebView: VpaidWebView? = null

    suspend fun load(adUrl: String, adParameters: String) {
        // The message callback is passed at creation, so events the ad posts while it loads
        // already reach onVpaidMessage.
        val webView = WebViewLoader().runCreation(context) { message -> onVpaidMessage(message) }
        // Stored before the page loads, so callAd can reach the ad as soon as its events arrive.
        vpaidWebView = webView
        view.addView(webView.webView, RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        webView.load(wrapperHtml(adUrl, adParameters))
        // Volume and viewability are followed only once the ad page is in place.
        volumeController?.addListener(mutedChangeListener)
        viewabilityManager.start()
    }

    /** The web view is destroyed a second later, so that its last events can still go out. */
    fun destroy() {
        viewabilityManager.stop()
        volumeController?.removeListener(mutedChangeListener)
        // stopAd is sent while vpaidWebView is still set; once it is nulled below, callAd would
        // drop the call.
        callAd("stopAd")
        // A second destroy, or one before load, stops here after the listener and viewability
        // steps.
        val webView = vpaidWebView ?: return
        vpaidWebView = null
        // The web view leaves the layout at once, while the object itself goes on to
        // DelayedWebViewDestroy.
        view.removeAllViews()
        scope.launch { DelayedWebViewDestroy(webView).run() }
    }

    /** Consumes the back key unless the ad may be skipped here, in which case the ad is skipped. */
    fun handleBack(): Boolean {
        // EXPANDED_ONLY allows a skip only for the interstitial placement type; any other
        // placement keeps the back key.
        val skippable = when (configuration.skippableMode) {
            SASAdRendererConfiguration.SkippableMode.NEVER -> false
            SASAdRendererConfiguration.SkippableMode.EXPANDED_ONLY ->
                configuration.mraidPlacementType == MraidPlacementType.INTERSTITIAL
            SASAdRendererConfiguration.SkippableMode.ALWAYS -> true
        }
        if (skippable) callAd("skipAd")
        // true tells the caller the key is consumed; false lets the key go on after skipAd has
        // been sent.
        return !skippable
    }

    fun setMuted(isMuted: Boolean) {
        // The volume goes to the ad as the number 0 or 1, giving sasCall('setAdVolume',[0]) when
        // muted.
        callAd("setAdVolume", if (isMuted) "0" else "1")
    }

    fun onViewabilityStatusChanged(status: SCSViewabilityStatus) {
        // A non-viewable ad is paused and a viewable one resumed, even when it was never paused;
        // the wrapper's sasCall acts only when the ad has that method.
        callAd(if (status.isViewable) "resumeAd" else "pauseAd")
    }

    private fun onVpaidMessage(message: String) {
        // Messages that are not JSON objects are logged and dropped.
        val json = try {
            JSONObject(message)
        } catch (e: JSONException) {
            LoadListener.info(TAG, "unreadable VPAID message: $message")
            return
        }
        // A message without an event key yields a null event, and a missing data key yields an
        // empty string from optString.
        val event = if (json.has("event")) json.optString("event") else null
        // Handling moves onto the main scope, so the on… methods run on the main thread whatever
        // thread the message came from.
        scope.launch { VpaidEventHandler(event, this@SASVpaidAdRenderer, json.optString("data")).handle() }
    }

    private fun callAd(method: String, vararg args: String) {
        // Arguments are joined as written into a JavaScript array, so each must already be a
        // JavaScript literal; a string would need its own quotes.
        vpaidWebView?.evaluate("sasCall('$method',[${args.joinToString(",")}])")
    }

    private fun report(state: AdState) {
        // Every report carries the last position from onCurrentTime, which is 0 before the first
        // one.
        stateListener.update(state, currentPosition)
    }

    // Converts seconds given as text to milliseconds: "12.5" gives 12500, while negative values,
    // NaN and non-numbers give null, so the caller keeps its old value.
    private fun seconds(data: String): Long? = data.toDoubleOrNull()?.takeIf { it >= 0 }?.let { (it * 1000).toLong() }

    internal fun onAdLoaded() {
        // The loaded notice comes first, then the volume is set and startAd is sent, so the ad
        // starts at the right volume.
        LoadedStatusNotifier(stateListener, this).run()
        // Without a volume controller this ad starts with sound, unlike the native video renderer,
        // which then starts muted.
        setMuted(volumeController?.isMuted ?: false)
        callAd("startAd")
    }

    internal fun onAdPaused() = report(AdState.PAUSED)

    internal fun onAdImpression() = report(AdState.IMPRESSION)

    internal fun onFirstQuartile() = report(AdState.FIRST_QUARTILE)

    internal fun onMidpoint() = report(AdState.MIDPOINT)

    internal fun onThirdQuartile() = report(AdState.THIRD_QUARTILE)

    internal fun onVideoComplete() = report(AdState.COMPLETE)

    internal fun onVideoStart() = report(AdState.STARTED)

    internal fun onPlaying() = report(AdState.PLAYING)

    internal fun onSkipped() = report(AdState.SKIPPED)

    internal fun onClickThru(url: String?) {
        report(AdState.CLICK)
        // The click is reported even without a URL; openUrl runs only when one is given.
        url?.let(openUrl)
    }

    internal fun onError(message: String) {
        LoadListener.error("VPAID ad error: $message")
        report(AdState.ERROR)
    }

    internal fun onCurrentTime(data: String) {
        // Unusable values leave the position unchanged.
        seconds(data)?.let { currentPosition = it }
    }

    internal fun onDurationChange(data: String) {
        seconds(data)?.let { adDuration = it }
    }

    internal fun onVolumeChange(data: String) {
        // The data is the volume the wrapper read from the ad: "0" reports MUTE, "0.5" or "1"
        // report UNMUTE, and text that is not a number reports nothing.
        val volume = data.toFloatOrNull() ?: return
        report(if (volume == 0f) AdState.MUTE else AdState.UNMUTE)
    }

    // The wrapper page lays a video slot and a slot div over the whole view. Once the ad script
    // loads, sasStart gets the ad, subscribes every name in EVENTS and initialises the ad with the
    // view's size and parameters. Duration and volume events send the ad's current values instead
    // of the event argument. Every 250 ms it sends sasCurrentTime as duration minus remaining time
    // when both are non-negative: 30 and 12.5 give 17.5. The URL is HTML-encoded for the
    // attribute, and JSONObject.quote makes the parameters a JavaScript string literal.
    private fun wrapperHtml(adUrl: String, adParameters: String): String = """
        <html><body style="margin:0;background:#000">
        <video id="v" style="position:absolute;width:100%;height:100%" playsinline></video>
        <div id="s" style="position:absolute;width:100%;height:100%"></div>
        <script>
        var ad = null;
        function send(e, d) { ${VpaidWebView.BRIDGE}.onEvent(JSON.stringify({event: e, data: d == null ? "" : String(d)})); }
        function sasCall(m, a) { if (ad && ad[m]) ad[m].apply(ad, a); }
        function sasStart() {
          ad = getVPAIDAd();
          $EVENTS.forEach(function(e) {
            ad.subscribe(function(a) {
              send(e, e == "AdDurationChange" ? ad.getAdDuration() : e == "AdVolumeChange" ? ad.getAdVolume() : a);
            }, e);
          });
          ad.initAd(innerWidth, innerHeight, "normal", -1, {AdParameters: ${JSONObject.quote(adParameters)}},
            {slot: document.getElementById("s"), videoSlot: document.getElementById("v"), videoSlotCanAutoPlay: true});
          setInterval(function() {
            var d = ad.getAdDuration(), r = ad.getAdRemainingTime();
            if (d >= 0 && r >= 0) send("sasCurrentTime", d - r);
          }, 250);
        }
        </script>
        <script src="${TextUtils.htmlEncode(adUrl)}" onload="sasStart()"></script>
        </body></html>
    """.trimIndent()

    companion object {
        private const val TAG = "SASVpaidAdRenderer"
        // Inserted into the wrapper script as a JavaScript array literal; an event is heard only
        // when its name is listed here.
        private const val EVENTS = "[\"AdLoaded\",\"AdStarted\",\"AdPaused\",\"AdPlaying\",\"AdImpression\"," +
            "\"AdVideoStart\",\"AdVideoFirstQuartile\",\"AdVideoMidpoint\",\"AdVideoThirdQuartile\"," +
            "\"AdVideoComplete\",\"AdClickThru\",\"AdError\",\"AdDurationChange\",\"AdSkipped\",\"AdVolumeChange\"]"
    }
}
