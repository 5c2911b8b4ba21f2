/*
 * Central state of the mediation SDK: the configuration, the resumed activity and every placement
 * created since the last init. Activity resume and pause calls decide whether placements may load.
 * Each load first asks the mediation server for a rule through requestRule, which parses the
 * answer into an AdConfig or an error for the placement's callback. The debug info walks the same
 * placement list.
 */
package com.taltator.addapptr

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.taltator.addapptr.internal.ConsentHelper
import com.taltator.addapptr.internal.ad.AdConfig
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * The mediation SDK's entry point. After init, placements are created by name; which network adapter and ad id
 * serve a placement come from the mediation server (AATKitConfiguration.rulesUrl), asked at every load.
 */
object AATKit {
    internal var configuration: AATKitConfiguration? = null
    /**
     * Null until init has run, since it is read from the configuration.
     */
    internal val context: Context? get() = configuration?.application

    /** The resumed activity the adapters load and show with; null while none is resumed. */
    internal var activity: Activity? = null
    private val placements = mutableListOf<Placement>()

    /** Starts the SDK afresh with this configuration: earlier placements stop and are forgotten. */
    @JvmStatic
    fun init(configuration: AATKitConfiguration) {
        // Stopping the placements first cancels their pending reload timers, so forgotten
        // placements stop loading.
        placements.forEach { it.stopAutoReload() }
        placements.clear()
        this.configuration = configuration
        ConsentHelper.consent = configuration.consent
        AdNetworkConfigurationsHelper.adNetworkOptions = configuration.adNetworkOptions
    }

    /**
     * Every created placement is kept in the list, so it takes part in activity resumes and debug
     * output until the next init.
     */
    @JvmStatic
    fun createStickyBannerPlacement(name: String, size: BannerPlacementSize): StickyBannerPlacement =
        StickyBannerPlacement(name, size).also { placements.add(it) }

    @JvmStatic
    fun createFullscreenPlacement(name: String): FullscreenPlacement =
        FullscreenPlacement(name).also { placements.add(it) }

    /** The activity becomes the one the adapters use; placements waiting for an activity load now. */
    @JvmStatic
    fun onActivityResume(activity: Activity) {
        this.activity = activity
        placements.forEach { it.onActivityResumed() }
    }

    @JvmStatic
    fun onActivityPause(activity: Activity) {
        // The identity check stops a late pause from an older activity, arriving after a newer one
        // has resumed, from clearing the current activity.
        if (this.activity === activity) this.activity = null
    }

    /** Each placement and its state, then the "Available networks:" section. */
    @JvmStatic
    fun getDebugInfo(): String = buildString {
        append("AATKit debug info\n")
        append("Consent: ").append(configuration?.consent?.state ?: "none").append('\n')
        placements.forEach { it.appendDebugInfo(this) }
        append("Available networks:\n")
        // Only networks whose SDK class can be loaded are listed.
        AdNetwork.entries.filter { it.isAvailable() }.forEach { append(it.name).append('\n') }
    }

    /** Asks the mediation server which adapter and ad id serve the placement. */
    internal fun requestRule(placement: Placement, callback: (ActionResult<AdConfig>) -> Unit) {
        val base = configuration?.rulesUrl
        val context = context
        // Without a server address or a context, the callback gets an error at once and no request
        // is sent.
        if (base == null || context == null) {
            callback(ActionResult.Error("No mediation server set (system property ${AATKitConfiguration.RULES_URL_PROPERTY})"))
            return
        }
        // For a sticky banner placement named Main at size Banner320x53, the query carries app,
        // placement=Main, format=banner and size=Banner320x53. Fullscreen placements have no
        // sizeName, so size is left out.
        val url = Uri.parse(base).buildUpon()
            .appendQueryParameter("app", context.packageName)
            .appendQueryParameter("placement", placement.name)
            .appendQueryParameter("format", placement.format)
            .apply { placement.sizeName?.let { appendQueryParameter("size", it) } }
            .build().toString()
        GetRequest(url, null) { answer ->
            callback(
                when (answer) {
                    is ActionResult.Error -> ActionResult.Error("Mediation server: ${answer.message}")
                    is ActionResult.Success -> try {
                        // adapter and adId are required, and a missing one throws JSONException,
                        // which becomes an error. extraInfo is null when absent or JSON null,
                        // waterfallId is an empty string when absent, and interval is 30 when
                        // absent.
                        val json = JSONObject(answer.value)
                        ActionResult.Success(
                            AdConfig(
                                json.getString("adapter"),
                                json.getString("adId"),
                                if (json.isNull("extraInfo")) null else json.getString("extraInfo"),
                                json.optString("waterfallId"),
                                json.optInt("interval", Placement.DEFAULT_INTERVAL)
                            )
                        )
                    } catch (e: JSONException) {
                        ActionResult.Error("Bad mediation rule: ${e.message}")
                    }
                }
            )
        }
    }
}
