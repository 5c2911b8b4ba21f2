package svg.render

import android.graphics.Picture
import svg.parse.SvgDocument
import java.lang.reflect.InvocationTargetException
import kotlin.math.ceil

/**
 * Draw the SVG content to a [android.graphics.Picture].
 */
class SvgPictureRenderer(private val document : SvgDocument) {

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun render(): Picture {
        val viewBox = document.root.viewBox
        val rootWidth = document.root.width
        val rootHeight = document.root.height
        val percentType = LengthType.percent

        when {
            // Percentage sizes fall through to the viewBox or default cases.
            rootWidth != null && rootWidth.unit !== percentType && rootHeight != null && rootHeight.unit !== percentType -> {
                // If the width and height are specified (and not in percentage units) then draw as large as possible
                // in the given area
                return document.renderPicture(ceil(rootWidth.value()).toInt(), ceil(rootHeight.value()).toInt())
            }
            // Width may still be a percentage here; its raw value is used as pixels.
            rootWidth != null && viewBox != null -> {
                // Only the width specified in the root SVG element.  Check the viewbox to calculate the scale factor
                val width = rootWidth.value()
                // Keeps the viewBox aspect ratio, e.g. width 100 with viewBox 200x50 gives height
                // 25.
                val height = (width * viewBox.height) / viewBox.width

                // ceil rounds up so a fractional size is never cut off, e.g. 24.3 becomes 25.
                return document.renderPicture(ceil(width).toInt(), ceil(height).toInt())
            }
            rootHeight != null && viewBox != null -> {
                // Only the height specified in the root SVG element.  Check the viewbox to calculate the scale factor
                val height = rootHeight.value()
                // E.g. height 30 with viewBox 40x20 gives width 60.
                val width = (height * viewBox.width) / viewBox.height

                return document.renderPicture(ceil(width).toInt(), ceil(height).toInt())
            }
            else -> {
                // If nothing is specified (or everything is specified in percentage units) then default to a 512x512 canvas
                return document.renderPicture(512, 512)
            }
        }
    }
}
