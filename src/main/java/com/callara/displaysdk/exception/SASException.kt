/*
 * Defines the SDK's exception and its fixed set of error types.
 */
package com.callara.displaysdk.exception

/**
 * The display SDK's error, with the code of what went wrong. The codes are one set, reachable as
 * [Type], `ErrorCode` and `ErrorType`; without a message the code's name is the message.
 */
class SASException(val type: Type, message: String? = null) : Exception(message ?: type.toString()) {

    /**
     * The private constructor limits types to the constants below, so they can be compared by
     * identity.
     */
    class Type private constructor(private val label: String) {
        override fun toString() = label

        companion object {
            @JvmField val UNKNOWN_ISSUE = Type("UNKNOWN_ISSUE")
            @JvmField val PENDING_AD_LOADING = Type("PENDING_AD_LOADING")
            @JvmField val AD_LOADING_ERROR = Type("AD_LOADING_ERROR")
            @JvmField val NO_AD = Type("NO_AD")
            @JvmField val NETWORK_ERROR = Type("NETWORK_ERROR")
            @JvmField val FAILED_TO_SHOW = Type("FAILED_TO_SHOW")
        }
    }

    /**
     * SASException(NO_AD) prints as "SASException(NO_AD): NO_AD".
     */
    override fun toString() = "SASException($type): $message"

    companion object {
        @JvmField val ErrorCode = Type.Companion
        @JvmField val ErrorType = Type.Companion

        /** [e] itself when it is a SASException; otherwise an UNKNOWN_ISSUE with its message. */
        fun from(e: Exception) = e as? SASException ?: SASException(Type.UNKNOWN_ISSUE, e.message)
    }
}
