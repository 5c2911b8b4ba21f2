/*
 * Logs each network result at debug level, using the callback method name as the tag.
 */
package ad.tracking

import ad.network.ResultCallback
import android.util.Log

class LoggingResultCallback : ResultCallback {

    override fun onSuccess(value: String?) {
        Log.d("onSuccess", value!!)
    }

    override fun onFailure(t: Throwable?) {
        Log.d("onFailure", t.toString())
    }
}
