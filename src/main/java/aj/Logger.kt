package aj

typealias Logger2 = logging.Logger2
typealias LogChannel = logging.LogChannel
typealias LogLevel = logging.LogLevel
