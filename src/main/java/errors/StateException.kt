/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class StateException(message: String) : Exception(message)
