/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class ConfigException(message: String) : Exception(message)
