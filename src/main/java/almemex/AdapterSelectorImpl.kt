/*
 * Tries each ad in list order, builds the adapter class it names by reflection, and returns the
 * first one that is a subtype of the requested class and loads without throwing. Before each
 * attempt, the ad's identifiers go into the remote logger. Each failure is recorded, logged
 * remotely and sent to the ad's VAST error URL. A coroutine timeout ends the search at once;
 * otherwise running out of ads throws one exception that lists every failure.
 */
package almemex

import android.content.Context
import db.RemoteLogContext
import db.RemoteLoggerManager
import ea.AdTracker
import ha.AdEnvironment
import ja.RemoteLogger
import kotlinx.coroutines.TimeoutCancellationException
import ob.LoadListener
import sb.EventTracker
import sb.EventTrackerImpl
import wa.VastErrorCode
import errors.LayoutException
import errors.NetworkException
import errors.ParseException
import errors.ResourceException
import errors.TimeoutException
import za.Ad
import za.AdRequest
import za.AdStateListener
import za.BaseAd

class AdapterSelectorImpl(
    private val context: Context,
    private val vastErrorHandlerFactory: (RemoteLogger) -> EventTracker = { remoteLogger ->
        EventTrackerImpl(remoteLogger)
    },
) : AdapterSelector {

    override suspend fun <T : AdAdapter> selectAdapter(
        adapterClass: Class<T>,
        ads: List<Ad>,
        remoteLoggerManager: RemoteLoggerManager,
        adEnvironment: AdEnvironment,
        adTracker: AdTracker,
        request: AdRequest,
        adStateListener: AdStateListener?,
    ): SelectedAd {
        var timeoutExc: TimeoutCancellationException? = null
        var timedOutAd: Ad? = null
        // One tracker per call, shared by the per-ad failure path and the timeout path.
        val eventTracker = vastErrorHandlerFactory(remoteLoggerManager)
        // Pairs each failed ad's insertion id, which may be null and is then printed as "unknown",
        // with its exception, in the order the ads were tried.
        val errors: MutableList<Pair<String?, Exception>> = mutableListOf()

        for (ad in ads) {
            try {
                val baseAd = BaseAd.fromAd(ad)
                // Set before loading so that logs written during loadAd are tied to this ad.
                remoteLoggerManager.setAdId(ad.adId())
                remoteLoggerManager.setAdNetwork(ad.adNetwork())
                remoteLoggerManager.setAdapterClassName(ad.adapterClassName())
                // A missing priority is passed to fromValue as -1.
                remoteLoggerManager.setPriority(RemoteLogContext.Priority.fromValue(ad.priority() ?: -1))
                // Clears any error left over from the previous ad so it is not tied to this one.
                remoteLoggerManager.setCurrentError(null)

                val selectedAdapterClass = Class.forName(ad.adapterClassName())
                if (adapterClass.isAssignableFrom(selectedAdapterClass)) {
                    // Only reached after the isAssignableFrom check, so the cast to T matches the
                    // instantiated class; it needs a no-argument constructor.
                    @Suppress("UNCHECKED_CAST")
                    val adapter = selectedAdapterClass.getDeclaredConstructor().newInstance() as T
                    val startTs = System.currentTimeMillis()
                    adapter.loadAd(
                        context,
                        ad,
                        remoteLoggerManager,
                        adEnvironment,
                        adTracker,
                        request,
                        adStateListener
                    )
                    LoadListener.logger.log(TAG, "LoadAd for adapter ${ad.adapterClassName()} took ${System.currentTimeMillis() - startTs} ms")

                    // The first ad that loads wins, and no later ad is tried.
                    return SelectedAd(adapter, ad, baseAd)
                } else {
                    // Not a subtype: this is thrown, caught below, and recorded like any other
                    // per-ad failure.
                    throw TimeoutException(
                        "A $selectedAdapterClass was received but a subclass of $adapterClass was expected.")
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout stops the search; remaining ads are not tried
                timeoutExc = e
                timedOutAd = ad
                break
            } catch (e: ClassNotFoundException) {
                handleAdError(errors, remoteLoggerManager, eventTracker, ad, TimeoutException(
                    "The ad whose insertion id is ${ad.insertionId()} wants to use the adapter class '${ad.adapterClassName()}', but this class can not be found. Please be sure your SDK is up-to-date."))
            } catch (e: Exception) {
                handleAdError(errors, remoteLoggerManager, eventTracker, ad, e)
            }
        }

        // Both variables are set together on timeout, so null here means every ad failed. For
        // example, two failed ads give a message with two "- insertion id" lines.
        if (timeoutExc == null || timedOutAd == null) {
            val msg = buildString {
                append("No valid adapter could be found to successfully load and render an ad")
                if (errors.isNotEmpty()) {
                    appendLine().appendLine("Detailed error per ad:")
                    errors.forEach { (insertionId, error) ->
                        appendLine("- insertion id ${insertionId ?: "unknown"}: $error")
                    }
                }
            }
            throw NetworkException(msg)
        } else {
            // On timeout, only the timed-out ad gets the media-fetch-timeout VAST error. Errors
            // from earlier ads still appear in the thrown message.
            val ad = timedOutAd
            LoadListener.logger.log(TAG, timeoutExc.toString())
            remoteLoggerManager.setTimeoutError(timeoutExc)
            val errorUrl = ad.errorUrl()
            if (errorUrl != null)
                eventTracker.onError(
                    VastErrorCode.VAST_LINEAR_ERROR_MEDIA_FETCH_TIMEOUT,
                    ad.errorTrackingId(),
                    errorUrl)
            LoadListener.logger.log(TAG, ad.timeoutText())
            throw ParseException(buildString {
                append(ad.timeoutText())
                if (errors.isNotEmpty()) {
                    appendLine().appendLine("Previously encountered error per ad:")
                    errors.forEach { (insertionId, error) ->
                        appendLine("- insertion id ${insertionId ?: "unknown"}: $error")
                    }
                }
            })
        }
    }

    private fun Ad.timeoutText(): String = "Timeout hit while loading ad whose insertion id is ${insertionId()}"

    // Remote logging depends on the error type: ResourceException goes to logResource,
    // LayoutException is not logged remotely, and anything else goes to logOther. A general VAST
    // error is sent only when the ad has an error URL.
    private fun handleAdError(
        list: MutableList<Pair<String?, Exception>>,
        remoteLoggerManager: RemoteLoggerManager,
        eventTracker: EventTracker,
        ad: Ad,
        e: Exception,
    ) {
        list.add(ad.insertionId() to e)
        LoadListener.logger.log(TAG, e.toString())
        when (e) {
            is ResourceException ->
                remoteLoggerManager.logResource(e)
            is LayoutException ->
                Unit
            else ->
                remoteLoggerManager.logOther(e)
        }
        val errorUrl = ad.errorUrl()
        if (errorUrl != null)
            eventTracker.onError(
                VastErrorCode.VAST_LINEAR_ERROR_GENERAL,
                ad.errorTrackingId(),
                errorUrl)
    }

    companion object {
        private const val TAG = "SASAdAdapterSelectorImpl"
    }
}
