/*
 * Error extends ActionResult<Nothing>, so one Error fits a result of any type.
 */
package com.taltator.addapptr.internal.module

/** The outcome of a step: a value, or an error message. */
sealed class ActionResult<out T> {
    class Success<out T>(val value: T) : ActionResult<T>()
    class Error(val message: String) : ActionResult<Nothing>()
}
