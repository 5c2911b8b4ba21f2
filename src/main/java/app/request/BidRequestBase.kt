/*
 * Shared base for the ad requesters. It turns a request configuration into BidRequestData, sends
 * the built params through GetRequest to the bid server and routes the outcome back to listener.
 * sendRequest gives dispatchResult to a ResponseCallback together with dispatcher, so every result
 * comes back through this object's single listener.
 */
package app.request

import com.melnoto.sdk.RTBAbstractRequestConfiguration
import rtb.model.AdFormat
import rtb.model.BidRequestData
import rtb.network.ErrorResult
import rtb.network.GetRequest
import rtb.network.RequestQueue
import rtb.network.RequestResult
import rtb.network.ResponseCallback
import rtb.network.SuccessResult

abstract class BidRequestBase {

    /**
     * When this is null, results are dropped without notice.
     */
    var listener: RequestListener? = null

    val dispatcher = RequestQueue()

    fun dispatchResult(result: RequestResult) {
        // Only ErrorResult and SuccessResult are matched; any other RequestResult subtype does
        // nothing.
        when (result) {
            is ErrorResult -> listener?.requestDidFail(result.error.responseError)
            is SuccessResult -> listener?.requestDidSuccess(result.value)
        }
    }

    fun createBidRequest(
        configuration: RTBAbstractRequestConfiguration,
        adFormat: AdFormat
    ): BidRequestData {
        return BidRequestData(
            adFormat,
            configuration.placementId,
            configuration.bundleId
        ).apply {
            this.bidFloor = configuration.bidFloor
            this.sellerId = configuration.sellerId
            // Keywords are joined with commas, so ["a","b"] becomes "a,b". When userTargeting is
            // missing, all of these targeting fields stay null.
            this.keywords = configuration.userTargeting?.keywords?.joinToString(",")
            this.gender = configuration.userTargeting?.gender?.value
            this.yearOfBirth = configuration.userTargeting?.yearOfBirth
            this.userId = configuration.userTargeting?.userID
            this.utiqAdtechpass = configuration.userTargeting?.utiqAdtechpass
            this.gpid = configuration.gpid
        }
    }

    fun sendRequest(request: AdRequest) {
        // If the system property rtb.bid_server_url is set, it overrides the built-in server
        // address.
        GetRequest(
            System.getProperty("rtb.bid_server_url") ?: BID_SERVER_URL,
            request.params,
            ResponseCallback(dispatcher, ::dispatchResult, request)
        )
    }

    private companion object {
        private const val BID_SERVER_URL = "https://node1-rtb.example/"
    }
}
