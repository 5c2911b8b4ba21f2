package adrequest

typealias AdRequestConfig = aa.AdRequestManager
