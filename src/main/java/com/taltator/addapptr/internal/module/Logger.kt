/*
 * Wraps the shared logging.Logger: level checks and lines pass straight through, a throwable adds
 * its stack trace after a line break, and formatMessage tags a line with the source's simple class
 * name.
 */
package com.taltator.addapptr.internal.module

import android.util.Log

/** The mediation SDK's log: the shared logging.Logger, with the class of the object a line comes from. */
object Logger {
    fun isLoggable(priority: Int) = logging.Logger.isLoggable(priority)

    fun log(priority: Int, message: String) = logging.Logger.log(priority, message)

    fun log(priority: Int, message: String, throwable: Throwable) =
        logging.Logger.log(priority, message + '\n' + Log.getStackTraceString(throwable))

    fun formatMessage(source: Any, message: String) = logging.Logger.buildMessage({ source.javaClass.simpleName }, message)
}
