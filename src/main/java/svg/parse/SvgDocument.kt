package svg.parse

import android.graphics.Picture
import svg.render.LengthType

class Length(private val magnitude: Float, val unit: LengthType = LengthType.px) {
    fun value(): Float = magnitude
}

class Box(val minX: Float, val minY: Float, val width: Float, val height: Float)

class Svg(val viewBox: Box? = null, val width: Length? = null, val height: Length? = null)

class SvgDocument(val root: Svg) {
    /** Records the document's canvas, of the given size, into a picture. */
    fun renderPicture(width: Int, height: Int): Picture {
        val picture = Picture()
        picture.beginRecording(width, height)
        picture.endRecording()
        return picture
    }
}
