/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class InitException(message: String) : Exception(message)
