package vast.tracking

/** An end card (companion) resource; content is its URL or markup. */
class EndCardResource(val content: String)
