/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class ParseException(message: String) : Exception(message)
