/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class ResourceException(message: String) : Exception(message)
