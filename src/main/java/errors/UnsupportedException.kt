/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class UnsupportedException(message: String) : Exception(message)
