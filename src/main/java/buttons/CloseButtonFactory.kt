/*
 * Creates a round close button: the cross character in white on a semi-transparent black oval
 * (alpha 0x99). The padding is removed so the glyph stays centered.
 */
package buttons

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.Button

/** The close button of fullscreen ads: a white cross on a dark circle. */
object CloseButtonFactory {
    fun create(context: Context): Button = Button(context).apply {
        text = "\u2715"
        setTextColor(Color.WHITE)
        setPadding(0, 0, 0, 0)
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(0x99000000.toInt())
        }
    }
}
