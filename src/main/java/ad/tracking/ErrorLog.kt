/*
 * Writes each pending error URL template to the debug log with the given error code filled in.
 * Entries stay in the list, so every call logs all of them again.
 */
package ad.tracking

import ad.errors.ErrorCode
import ad.logging.LogContext
import ad.logging.Logger
import android.text.TextUtils
import android.util.Log

object ErrorLog {
    val logTag = LogContext {
        tag
    }

    var pending: ArrayList<String>? = null

    val tag: String
        get() = "ErrorLog"

    // Logs every pending entry with the [ERRORCODE] macro filled in
    @Synchronized
    fun logError(error: ErrorCode){
        // A null or empty list logs nothing, and empty entries are skipped.
        if (pending?.isNotEmpty() == true) {
            pending!!.forEach {
                if(!TextUtils.isEmpty(it)){
                    var errorLog = it
                    if (errorLog.contains("[ERRORCODE]")) {
                        errorLog = errorLog.replace("[ERRORCODE]", error.code.toString())
                    }
                    if (Logger.isLoggable(Log.DEBUG)) {
                        Logger.log(Log.DEBUG, Logger.buildMessage(logTag, errorLog))
                    }
                }
            }
        }
    }
}
