/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class PlaybackException(message: String) : Exception(message)
