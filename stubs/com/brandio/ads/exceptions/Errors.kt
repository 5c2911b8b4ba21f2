// Stand-in for the ad SDK under com.brandio.ads: its error and exception.
package com.brandio.ads.exceptions

class DIOError(val message: String)

class DioSdkException(message: String) : Exception(message)
