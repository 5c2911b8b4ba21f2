/*
 * Tests PreserveAspectRatioParser and the picture size that SvgPictureRenderer derives from the
 * root's width, height and viewBox.
 */
package svg.render

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import svg.parse.Box
import svg.parse.Length
import svg.parse.Svg
import svg.parse.SvgDocument

@RunWith(RobolectricTestRunner::class)
class SvgTest {
    @Test fun parsesPreserveAspectRatio() {
        // A leading space and the defer keyword are skipped.
        val slice = PreserveAspectRatioParser.parse(" defer xMidYMid slice")
        assertEquals(Alignment.xMidYMid, slice.alignment)
        assertEquals(MeetOrSlice.slice, slice.meetOrSlice)
        val none = PreserveAspectRatioParser.parse("none")
        assertEquals(Alignment.none, none.alignment)
        assertNull(none.meetOrSlice)
        assertEquals(MeetOrSlice.meet, PreserveAspectRatioParser.parse("xMinYMax meet").meetOrSlice)
    }

    @Test(expected = PreserveAspectRatioException::class)
    fun rejectsBadMeetOrSlice() {
        PreserveAspectRatioParser.parse("xMinYMin stretch")
    }

    private fun size(svg: Svg) = SvgPictureRenderer(SvgDocument(svg)).render().let { "${it.width}x${it.height}" }

    @Test fun sizesPictureFromRoot() {
        val box = Box(200f, 50f)
        // Lengths round up, so 29.2 and 40.5 give 30x41.
        assertEquals("30x41", size(Svg(box, Length(29.2f), Length(40.5f))))
        // With only a width, the viewBox's 200:50 ratio gives the height: 100 / 4 = 25.
        assertEquals("100x25", size(Svg(box, width = Length(100f))))
        assertEquals("120x30", size(Svg(box, height = Length(30f))))
        // With no viewBox and no lengths, or with only percentage lengths, the size falls back to
        // 512x512.
        assertEquals("512x512", size(Svg()))
        assertEquals("512x512", size(Svg(null, Length(50f, LengthType.percent), Length(50f, LengthType.percent))))
    }
}
