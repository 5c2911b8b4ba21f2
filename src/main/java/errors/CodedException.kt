/*
 * Exception with a message and an optional detail string, null by default.
 */
package errors

class CodedException(message: String, val detail: String? = null) : Exception(message)
