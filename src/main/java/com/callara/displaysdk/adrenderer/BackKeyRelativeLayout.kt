/*
 * Relative layout that sends Back key releases to the VPAID renderer before the input method sees
 * them.
 */
package com.callara.displaysdk.adrenderer

import android.content.Context
import android.view.KeyEvent
import android.widget.RelativeLayout

class BackKeyRelativeLayout(context: Context, private val renderer: SASVpaidAdRenderer) :
    RelativeLayout(context) {
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            // Only the Back release is routed, so presses and other keys get default handling.
            if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
                return renderer.handleBack()
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
