package network

/** The end card loads its pages through the same client as the requests. */
typealias HttpClient = ad.network.HttpClient
