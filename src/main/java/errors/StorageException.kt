/*
 * Exception subclass that only passes its message to the Exception constructor.
 */
package errors

class StorageException(message: String) : Exception(message)
