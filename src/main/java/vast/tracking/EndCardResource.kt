package vast.tracking

import vastmodel.ResourceType

/** An end card (companion) resource; content is its URL or markup, type how it is shown. */
class EndCardResource(val content: String, val type: ResourceType? = null)
