/*
 * Reads PDF tokens from a RandomAccessSource whose position is the only cursor: every read,
 * unread, peek and seek moves it. Callers skip whitespace and comments, then call the parse method
 * for the opening character they consumed. So parseName, parseString, parseHexString and
 * parseNumber each start just after that character. Unread steps back one byte only, so it is
 * right only for the character just read. Look-ahead methods restore or reset the position, and
 * delimiters that end a word or number are left for the next token.
 */
package pdf.parser

import app.pdf.PdfException
import app.pdf.RandomAccessSource
import pdf.cos.COSNumber
import pdf.cos.COSString
import pdf.cos.LegacyCOSFloat
import pdf.parser.BaseParser.CharTypes.isDelimiter
import pdf.parser.BaseParser.CharTypes.isDigit
import pdf.parser.BaseParser.CharTypes.isEOL
import pdf.parser.BaseParser.CharTypes.isWhitespace
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

/**
 * Reads the tokens of PDF syntax from a source: the document's bytes, or bytes in memory (object
 * streams, content streams). The position is the source's own, so readers over one source share it.
 */
class SourceReader(private val ds: RandomAccessSource) : Closeable {

    constructor(bytes: ByteArray) : this(RandomAccessSource(bytes))

    fun read(): Int = ds.read()

    // Steps back over c, the last character read; end of input (-1) was not a character.
    fun unread(c: Int) {
        if (c != -1) ds.seek(ds.getPosition() - 1)
    }

    fun peek(): Int {
        val c = ds.read()
        unread(c)
        return c
    }

    fun getPosition(): Long = ds.getPosition()

    fun seek(pos: Long) = ds.seek(pos)

    fun length(): Long = ds.length()

    // Skips whitespace and comments.
    fun skipSpaces() {
        while (true) {
            val c = read()
            if (c == '%'.code) {
                var d = read()
                while (d != -1 && !isEOL(d)) d = read()
            } else if (!isWhitespace(c)) {
                unread(c)
                return
            }
        }
    }

    // The characters up to the next delimiter (maybe none); the delimiter is left unread.
    fun readWord(): String {
        val sb = StringBuilder()
        while (true) {
            val c = read()
            // An immediate delimiter gives an empty string: at '/' this returns "" and consumes
            // nothing.
            if (c == -1 || isDelimiter(c)) {
                unread(c)
                return sb.toString()
            }
            sb.append(c.toChar())
        }
    }

    fun readToken(): String {
        skipSpaces()
        return readWord()
    }

    fun expect(c: Char) {
        val r = read()
        if (r != c.code) {
            throw PdfException("Expected '$c' but found ${describe(r)} @${getPosition() - 1}")
        }
    }

    fun expectKeyword(keyword: String) {
        // Matches one character at a time, so a mismatch partway leaves the earlier characters
        // consumed.
        for (ch in keyword) expect(ch)
    }

    private fun describe(c: Int) = if (c == -1) "end of data" else "'${c.toChar()}'"

    // A name after its '/': #xx escapes are decoded; the bytes are UTF-8 where they form it.
    fun parseName(): String {
        val out = ByteArrayOutputStream()
        while (true) {
            val c = read()
            if (c == -1 || isDelimiter(c)) {
                unread(c)
                break
            }
            // Example: A#20B decodes to "A B". When either following character is not hex, both
            // are put back and the '#' is kept as a literal byte.
            if (c == '#'.code) {
                val h1 = read()
                val h2 = read()
                val v = hexValue(h1) * 16 + hexValue(h2)
                if (hexValue(h1) >= 0 && hexValue(h2) >= 0) {
                    out.write(v)
                    continue
                }
                unread(h2)
                unread(h1)
            }
            out.write(c)
        }
        // Bytes that are not valid UTF-8 are read one to one as ISO-8859-1, so every name decodes
        // to some string.
        val bytes = out.toByteArray()
        return try {
            Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes)).toString()
        } catch (e: CharacterCodingException) {
            String(bytes, Charsets.ISO_8859_1)
        }
    }

    // A literal string after its '(': nested parentheses, escapes, and line ends read as LF.
    fun parseString(): COSString {
        val out = ByteArrayOutputStream()
        // depth counts the '(' already read, so balanced inner parentheses stay as data: a(b)c)
        // yields "a(b)c". End of input ends the string with what was read.
        var depth = 1
        loop@ while (true) {
            var c = read()
            when (c) {
                -1 -> break@loop
                '('.code -> depth++
                ')'.code -> if (--depth == 0) break@loop
                '\r'.code -> {
                    // A lone CR and a CR LF pair both become one LF.
                    c = '\n'.code
                    val d = read()
                    if (d != '\n'.code) unread(d)
                }
                '\\'.code -> {
                    val e = read()
                    // Any other escaped character stands for itself, so \( gives '('.
                    c = when (e) {
                        'n'.code -> '\n'.code
                        'r'.code -> '\r'.code
                        't'.code -> '\t'.code
                        'b'.code -> '\b'.code
                        'f'.code -> 12
                        '\r'.code -> {
                            // A backslash before a line end continues the line: both are dropped,
                            // and a CR LF pair counts as one line end.
                            val d = read()
                            if (d != '\n'.code) unread(d)
                            continue@loop
                        }
                        '\n'.code -> continue@loop
                        in '0'.code..'7'.code -> {
                            // Up to three octal digits: \101 gives 65, \0053 stops after three
                            // digits and leaves '3' as text, and \777 keeps its low eight bits,
                            // giving 255.
                            var v = e - '0'.code
                            for (i in 0 until 2) {
                                val d = read()
                                if (d in '0'.code..'7'.code) {
                                    v = v * 8 + (d - '0'.code)
                                } else {
                                    unread(d)
                                    break
                                }
                            }
                            v and 0xff
                        }
                        -1 -> break@loop
                        else -> e
                    }
                }
            }
            out.write(c)
        }
        return COSString(out.toByteArray())
    }

    // A hex string after its '<', up to '>'.
    fun parseHexString(): COSString {
        // Characters are collected as read, whitespace included, and handed to COSString.fromHex;
        // without a '>' the string runs to end of input.
        val sb = StringBuilder()
        while (true) {
            val c = read()
            if (c == -1 || c == '>'.code) break
            sb.append(c.toChar())
        }
        return COSString.fromHex(sb.toString())
    }

    // A number whose first character was read already.
    fun parseNumber(first: Int): COSNumber {
        // Sign and point characters are accepted anywhere, so text such as 1.2.3 or 5-3 is
        // collected whole. When COSNumber.parse rejects it, the text becomes a LegacyCOSFloat
        // instead of failing.
        val sb = StringBuilder().append(first.toChar())
        while (true) {
            val c = read()
            if (isDigit(c) || c == '.'.code || c == '-'.code || c == '+'.code) {
                sb.append(c.toChar())
            } else {
                unread(c)
                break
            }
        }
        val s = sb.toString()
        return try {
            COSNumber.parse(s)
        } catch (e: Exception) {
            LegacyCOSFloat(s)
        }
    }

    // Whether "G R" follows (after a number): looks ahead and consumes nothing.
    fun hasGenerationNumber(): Boolean {
        // Example after "12": " 0 R /" gives true, " 0 obj" false, and " 0R" false because
        // whitespace must follow the digits; " 0 Rx" is also false. The finally block restores the
        // start on every path.
        val start = getPosition()
        try {
            skipSpaces()
            var digits = 0
            var c = read()
            while (isDigit(c)) {
                digits++
                c = read()
            }
            if (digits == 0 || !isWhitespace(c)) return false
            skipSpaces()
            if (read() != 'R'.code) return false
            val after = read()
            return after == -1 || isDelimiter(after)
        } finally {
            seek(start)
        }
    }

    /**
     * Called after a stray character inside a dictionary: true at the end of the data or when
     * the object plainly ends there (endobj, stream), which is then left unread.
     */
    fun reachedDictionaryEnd(): Boolean {
        val pos = getPosition()
        // Stepping back one lets the stray character start the word, so the 'e' of endobj reads as
        // "endobj". On a match the position is left before that word; otherwise it returns where
        // it was and only end of data counts.
        if (pos > 0) seek(pos - 1)
        val word = readWord()
        seek(pos)
        if (word == "endobj" || word == "stream" || word == "endstream") {
            seek(pos - 1)
            return true
        }
        return peek() == -1
    }

    override fun close() {
        ds.close()
    }

    companion object {
        /**
         * Returns -1 for anything but a hex digit, which parseName uses to reject a '#' escape.
         */
        fun hexValue(c: Int): Int = when (c) {
            in '0'.code..'9'.code -> c - '0'.code
            in 'a'.code..'f'.code -> c - 'a'.code + 10
            in 'A'.code..'F'.code -> c - 'A'.code + 10
            else -> -1
        }
    }
}
