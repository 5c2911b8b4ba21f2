/*
 * Exception whose detail string must be passed explicitly but may be null.
 */
package errors

class ValidationException(message: String, val detail: String?) : Exception(message)
