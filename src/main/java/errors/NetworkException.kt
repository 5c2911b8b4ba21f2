/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class NetworkException(message: String) : Exception(message)
