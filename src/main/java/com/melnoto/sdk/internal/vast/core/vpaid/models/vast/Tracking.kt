package com.melnoto.sdk.internal.vast.core.vpaid.models.vast

/** A VAST <Tracking event="..."> element: its event name and its URL text. */
class Tracking(val event: String?, val text: String?)
