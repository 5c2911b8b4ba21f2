package com.callara.displaysdk.model

/**
 * What the app may know of a loaded ad; every field is null before an ad is there.
 */
data class SASAdInfo(
    val insertionId: String?,
    val adNetwork: String?,
    val adapterClassName: String?,
    val price: Double?,
    val currency: String?,
    val extraParameters: Map<String, String>,
)
