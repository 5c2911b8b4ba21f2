package ca

/** The view a VPAID ad plays in, destroyed once the ad is done: the VPAID web view. */
typealias VpaidView = VpaidWebView
