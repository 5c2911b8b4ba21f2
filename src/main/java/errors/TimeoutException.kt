/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class TimeoutException(message: String) : Exception(message)
