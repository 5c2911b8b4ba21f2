package com.taltator.addapptr.internal.module

import android.util.Log
import logging.Logger2

/** The mediation SDK's log: the shared Logger2, with the class of the object a line comes from. */
object Logger {
    fun isLoggable(priority: Int) = Logger2.isLoggable(priority)

    fun log(priority: Int, message: String) = Logger2.log(priority, message)

    fun log(priority: Int, message: String, throwable: Throwable) =
        Logger2.log(priority, message + '\n' + Log.getStackTraceString(throwable))

    fun formatMessage(source: Any, message: String) = Logger2.buildMessage({ source.javaClass.simpleName }, message)
}
