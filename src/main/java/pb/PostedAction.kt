package pb

/**
 * A piece of work a renderer posts to its poster (a Handler) to run later on that looper.
 */
fun interface PostedAction : Runnable
