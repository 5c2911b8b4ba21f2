/*
 * A cursor over one string; each call advances position, and atEnd guards every read.
 */
package svg.parse

/**
 * Reads an SVG attribute value token by token.
 */
class SvgTextScanner(private val text: String) {
    private var position = 0

    fun atEnd(): Boolean = position >= text.length

    fun skipWhitespace() {
        while (!atEnd() && text[position].isWhitespace()) position++
    }

    /**
     * Reads up to the terminator, or up to any whitespace as well unless [whitespaceAllowed], and
     * leaves the terminator unread.
     */
    fun nextToken(terminator: Char, whitespaceAllowed: Boolean): String {
        val start = position
        // On "12 34,5", nextToken(',', false) returns "12", and with true it returns "12 34"; if
        // the cursor already sits on a stop, the token is empty.
        while (!atEnd() && text[position] != terminator && (whitespaceAllowed || !text[position].isWhitespace())) position++
        return text.substring(start, position)
    }
}
