/*
 * EndCardResource defaults its type to null, so callers see one of these two values or null.
 */
package vastmodel

/** How an end card resource is shown: an image URL, or a page URL loaded into the card. */
enum class ResourceType {
    STATIC_RESOURCE,
    IFRAME_RESOURCE
}
