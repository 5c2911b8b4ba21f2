/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class LayoutException(message: String) : Exception(message)
