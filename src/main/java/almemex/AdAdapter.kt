package almemex

import android.content.Context
import db.RemoteLoggerManager
import ea.AdTracker
import ha.AdEnvironment
import za.Ad
import za.AdRequest
import za.AdStateListener

/**
 * An adapter renders the ads that name its class; [AdapterSelectorImpl] makes it by its no-arg
 * constructor and loads the ad into it.
 */
interface AdAdapter {
    /** Prepares [ad] for display; throws when the ad can not be rendered by this adapter. */
    suspend fun loadAd(
        context: Context,
        ad: Ad,
        remoteLoggerManager: RemoteLoggerManager,
        adEnvironment: AdEnvironment,
        adTracker: AdTracker,
        request: AdRequest,
        adStateListener: AdStateListener?,
    )

    /** Releases the ad and everything the adapter holds for it. */
    fun onDestroy()
}
