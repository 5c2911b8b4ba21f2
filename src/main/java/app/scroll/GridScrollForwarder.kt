/*
 * Grid views reuse the list forwarder, since both are AbsListViews.
 */
package app.scroll

typealias GridScrollForwarder = ListScrollForwarder
