/*
 * Enum values use SVG's own spellings, so alignments maps attribute text such as xMidYMid straight
 * to its value by exact name.
 */
package svg.render

enum class LengthType { px, percent }

enum class MeetOrSlice { meet, slice }

enum class Alignment { none, xMinYMin, xMidYMin, xMaxYMin, xMinYMid, xMidYMid, xMaxYMid, xMinYMax, xMidYMax, xMaxYMax }

class PreserveAspectRatioException(message: String) : Exception(message)

class PreserveAspectRatio(val alignment: Alignment?, val meetOrSlice: MeetOrSlice?) {
    companion object {
        val alignments: Map<String, Alignment> = Alignment.values().associateBy { it.name }
    }
}
