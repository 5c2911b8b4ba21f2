/*
 * Names bb.AdRequestBuilder as RequestParams; it is the same builder type.
 */
package requestparams

typealias RequestParams = bb.AdRequestBuilder
