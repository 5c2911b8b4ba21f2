/*
 * Lets this package name the end card class from vast.tracking.
 */
package vastmodel

typealias EndCardResource = vast.tracking.EndCardResource
