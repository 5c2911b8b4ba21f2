/*
 * Function adapter that lets the VPAID renderer act as a viewability-status callback, passing each
 * status to onViewabilityStatusChanged.
 */
package com.callara.displaysdk.adrenderer

import ma.SCSViewabilityStatus

internal class ViewabilityStatusListener(private val renderer: SASVpaidAdRenderer) :
    (SCSViewabilityStatus) -> Unit {
    fun handleViewabilityStatus(viewabilityStatus: SCSViewabilityStatus) {
        renderer.onViewabilityStatusChanged(viewabilityStatus)
    }

    override fun invoke(viewabilityStatus: SCSViewabilityStatus) {
        handleViewabilityStatus(viewabilityStatus)
    }
}
