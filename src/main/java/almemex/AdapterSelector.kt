/*
 * Generic in the adapter class, so callers get back their specific adapter type. The other
 * arguments mirror those that each AdAdapter.loadAd needs, apart from the context.
 */
package almemex

import db.RemoteLoggerManager
import ea.AdTracker
import ha.AdEnvironment
import za.Ad
import za.AdRequest
import za.AdStateListener

/**
 * Chooses, among the ads of an answer, the first whose adapter loads it.
 */
interface AdapterSelector {
    suspend fun <T : AdAdapter> selectAdapter(
        adapterClass: Class<T>,
        ads: List<Ad>,
        remoteLoggerManager: RemoteLoggerManager,
        adEnvironment: AdEnvironment,
        adTracker: AdTracker,
        request: AdRequest,
        adStateListener: AdStateListener?,
    ): SelectedAd
}
