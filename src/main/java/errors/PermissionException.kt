/*
 * Exception that carries a message string and adds no fields.
 */
package errors

class PermissionException(message: String) : Exception(message)
