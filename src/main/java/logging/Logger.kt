package logging

/** The bidding SDK's views name the shared logger Logger. */
typealias Logger = Logger2
