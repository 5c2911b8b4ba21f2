/*
 * Lets code in this package name the ad screen base class directly.
 */
package com.melnoto.sdk.base

typealias AdContext = com.melnoto.sdk.ads.AdContext
