// Not a stand-in of its own: the ad surfaces the ad-network and consent-form stand-ins show (a label that is the
// ad's click target and a close button; fullscreen ads in a full-screen dialog).
package adnetworks

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

object StandInAdScreen {
    /** The ad's face: its [label] (tag "ad", a click on it is the ad's click) and a button tagged "close". */
    fun content(context: Context, label: String, onClick: () -> Unit, closeText: String, onClose: () -> Unit): View =
        LinearLayout(context).apply {
            addView(TextView(context).apply {
                text = label
                tag = "ad"
                setOnClickListener { onClick() }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(context).apply {
                text = closeText
                tag = "close"
                setOnClickListener { onClose() }
            })
        }

    /** Shows [content] full screen over the activity; the close button dismisses it before [onClose] runs. */
    fun show(activity: Activity, label: String, onClick: () -> Unit, onClose: () -> Unit): Dialog {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(content(activity, label, onClick, "Close") {
            dialog.dismiss()
            onClose()
        })
        dialog.show()
        return dialog
    }
}
