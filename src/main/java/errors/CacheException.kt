/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class CacheException(message: String) : Exception(message)
