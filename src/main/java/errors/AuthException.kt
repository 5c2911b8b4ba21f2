/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class AuthException(message: String) : Exception(message)
