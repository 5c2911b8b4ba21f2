/*
 * A minimal SVG model: lengths with a unit, an optional viewBox and size on the root, and a
 * document that renders to a Picture.
 */
package svg.parse

import android.graphics.Picture
import svg.render.LengthType

class Length(private val magnitude: Float, val unit: LengthType = LengthType.px) {
    /**
     * Returns the raw number whatever the unit, so a percent length is not resolved here.
     */
    fun value(): Float = magnitude
}

class Box(val width: Float, val height: Float)

class Svg(val viewBox: Box? = null, val width: Length? = null, val height: Length? = null)

class SvgDocument(val root: Svg) {
    /** An empty picture of the given size: the document holds no elements to draw. */
    fun renderPicture(width: Int, height: Int): Picture {
        val picture = Picture()
        picture.beginRecording(width, height)
        picture.endRecording()
        return picture
    }
}
