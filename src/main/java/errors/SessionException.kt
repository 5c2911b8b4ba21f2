/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class SessionException(message: String) : Exception(message)
