/*
 * An exception that carries only its message, handed unchanged to Exception.
 */
package errors

class InvalidParameterException(message: String) : Exception(message)
