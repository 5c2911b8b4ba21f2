/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class RenderException(message: String) : Exception(message)
