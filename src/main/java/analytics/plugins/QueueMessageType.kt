package analytics.plugins

/** WRITE carries an event to store; FLUSH carries none. */
enum class QueueMessageType { WRITE, FLUSH }
