package com.callara.displaysdk.bidding

import da.BiddingPrice
import da.AdFormat
import za.AdPlacement
import za.AdResponse

/**
 * Wrapper class for the response loaded by the [SASBiddingManager].
 *
 * @property adPlacement AdPlacement
 * @property price BiddingPrice
 * @property formatType AdFormat
 * @property adResponse AdResponse
 * @property creationTime Long
 */
class SASBiddingAdResponse(
    val adPlacement: AdPlacement,
    val price: BiddingPrice,
    private val formatType: AdFormat,
    val adResponse: AdResponse,
    val creationTime: Long
) {

    /**
     * Starts false for every new response; nothing in this class ever sets it, so callers must
     * mark it.
     */
    var consumed: Boolean = false
}
