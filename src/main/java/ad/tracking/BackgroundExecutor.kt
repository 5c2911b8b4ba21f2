/*
 * Shares one cached thread pool, which reuses idle threads and creates more on demand.
 */
package ad.tracking

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal abstract class BackgroundExecutor {

    companion object {
        @JvmField
        val executor: ExecutorService = Executors.newCachedThreadPool()
    }
}
