package da

import com.callara.displaysdk.bidding.Currency

/**
 * Price of a bidding ad in its currency.
 */
data class BiddingPrice(val price: Double, val currency: Currency)
