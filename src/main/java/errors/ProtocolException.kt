/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class ProtocolException(message: String) : Exception(message)
