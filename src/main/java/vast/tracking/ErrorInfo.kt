package vast.tracking

/** Why a resource failed to load. */
class ErrorInfo(val message: String?)
