/*
 * An alias for the request URL builder under the adrequestbuilder package.
 */
package adrequestbuilder

typealias AdRequestBuilder = bb.AdRequestBuilder
