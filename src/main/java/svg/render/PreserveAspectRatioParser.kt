/*
 * Parses a preserveAspectRatio string into an alignment and an optional meet-or-slice mode by
 * reading space-separated tokens.
 */
package svg.render

import svg.parse.SvgTextScanner

internal object PreserveAspectRatioParser {
    /**
     * Parse preserveAspectRatio definitions in the form {defer}? {x(Min,Mid,Max)Y(Min,Mid,Max)} {(meet, slice)}?
     *
     */
    @Throws(PreserveAspectRatioException::class)
    fun parse(text: String): PreserveAspectRatio {
        val scanner = SvgTextScanner(text)

        scanner.skipWhitespace()
        var token = scanner.nextToken(' ', false)
        // A leading defer is skipped, so the next token is used as the alignment.
        if ("defer" == token) {
            scanner.skipWhitespace()
            token = scanner.nextToken(' ', false)
        }
        // An unrecognised alignment token is not rejected here; the lookup result is passed on as
        // is.
        val alignment = PreserveAspectRatio.alignments[token]

        scanner.skipWhitespace()
        // For example, xMidYMid slice gives slice, a bare xMidYMid leaves the mode null, and any
        // other word throws.
        val meetOrSlice = if (!scanner.atEnd()) {
            when (scanner.nextToken(' ', false)) {
                "meet" -> MeetOrSlice.meet
                "slice" -> MeetOrSlice.slice
                else -> throw PreserveAspectRatioException("Invalid preserveAspectRatio definition: $text")
            }
        } else null

        return PreserveAspectRatio(alignment, meetOrSlice)
    }
}
