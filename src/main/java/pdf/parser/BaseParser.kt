/*
 * Parses PDF direct objects, meaning arrays, dictionaries, strings, names, numbers, booleans, null
 * and indirect references, from a SourceReader, usually in a single forward pass. parseDirObject
 * dispatches on the first character and recurses into parseArray and parseDictionary, which call
 * it back for each element. The pair of numbers before R becomes an object key handed to the
 * ObjectResolver. Malformed input is mostly logged and skipped rather than thrown, and parsing
 * stops before endobj or endstream so the caller can consume them.
 */
package pdf.parser

import java.io.Closeable
import pdf.cos.COSArray
import pdf.cos.COSBoolean
import pdf.cos.COSDictionary
import pdf.cos.COSInteger
import pdf.cos.COSNull
import pdf.cos.COSNumber
import pdf.cos.COSObject
import pdf.cos.COSObjectKey
import pdf.util.Log

/**
 * When objectPool is null, as for a content stream, any indirect reference makes parsing throw.
 */
abstract class BaseParser(val source: SourceReader, val objectPool: ObjectResolver?) :
    Closeable {

    /**
     * Supplies the document that resolved references and new dictionaries are tied to.
     */
    abstract fun getDocument(): COSParser


    /**
     * The throw sits inside the if expression, so the Any? result only ever comes from
     * objectPool.resolve.
     */
    private fun resolveReference(key: COSObjectKey): Any? {
        return if (this.objectPool == null) {
            throw IllegalArgumentException("object reference $key @${source.getPosition()} in content stream")
        } else {
            this.objectPool.resolve(key, getDocument())
        }
    }

    private fun parseDictValue(): Any? {
        val value = parseDirObject()
        skipWhitespace()
        // A number followed by a generation number is read as the start of a reference "num gen
        // R", for example "12 0 R" gives key (12, 0).
        return if (value is COSNumber && source.hasGenerationNumber()) {
            val position = source.getPosition()
            val generation = parseDirObject()
            skipWhitespace()
            source.expect('R')
            // Object numbers must be positive and generations non-negative, so "0 0 R" or "-3 0 R"
            // yields COSNull instead of a lookup.
            if (value !is COSInteger || generation !is COSInteger
                || value.longValue() <= 0 || generation.intValue() < 0
            ) {
                Log.error("parseCOSDictionaryValue failure @$position")
                return COSNull.INSTANCE
            }
            resolveReference(
                COSObjectKey(value.longValue(), generation.intValue())
            )
        } else {
            value
        }
    }

    /**
     * firstChar is a first character the caller already read; when it is given, whitespace is not
     * skipped and no further character is read for it. Returns null at end of input or after
     * skipping an unknown word.
     */
    protected fun parseDirObject(firstChar: Int? = null): Any? {
        // Stays null for end of input and for unknown words, which callers treat as a bad element.
        var ret: Any? = null
        if (firstChar == null) {
            skipWhitespace()
        }
        // parseArray has already consumed the first character and passes it in, so it must not be
        // read again here.
        var c = firstChar ?: source.read()
        if (c == -1) {
            return ret
        } else {
            when (c) {
                '['.code -> ret = parseArray()
                '('.code -> ret = source.parseString()
                '/'.code -> ret = source.parseName()

                '<'.code -> {
                    // dictionary or hex string
                    c = source.read()
                    // A second '<' means "<<" opens a dictionary, and parseDictionary(false) is
                    // told the opener is consumed.
                    if (c == '<'.code) {
                        ret = parseDictionary(false)
                    } else {
                        // Puts the character back so the hex string parser sees the whole body
                        // after '<'.
                        source.unread(c)
                        ret = source.parseHexString()
                    }
                }

                // 116 is ASCII 't', so only the remaining "rue" is checked.
                116 -> { // tr[ue]
                    source.expectKeyword("rue")
                    ret = COSBoolean.getTrue()
                }

                102 -> { // fa[lse]
                    source.expectKeyword("alse")
                    ret = COSBoolean.getFalse()
                }

                110 -> { // n[ull]
                    source.expectKeyword("ull")
                    // Whitespace after null is skipped here, unlike after the other keywords.
                    skipWhitespace()
                    ret = COSNull.INSTANCE
                }

                // 82 is ASCII 'R'. The key (0, 0) is only a marker telling parseArray to fold the
                // two preceding integers into a reference.
                82 -> ret = COSObject(COSObjectKey(0, 0), getDocument(), null)

                else -> {
                    // A sign or a leading dot also starts a number, as in "-.5", and the consumed
                    // character is passed so parseNumber sees it.
                    if (isDigit(c) || c == '-'.code || c == '+'.code || c == '.'.code) {
                        ret = source.parseNumber(c)
                    } else {
                        source.unread(c)
                        val startPosition = source.getPosition()
                        val badString = source.readWord()
                        // An empty word means the character cannot start any object and cannot be
                        // skipped, so parsing fails with IllegalStateException.
                        check(badString.isNotEmpty()) {
                            val peek = source.peek()
                            "Unknown dir object c='$c' cInt=$c peek='${peek.toChar()}' peekInt=$peek @${source.getPosition()} (start @$startPosition)"
                        }
                        // Rewinding leaves the keyword unread for the caller that ends the object
                        // or stream.
                        if (badString == "endobj" || badString == "endstream") {
                            // Now go back.
                            source.seek(startPosition)
                        } else {
                            // Any other unknown word has already been consumed, so parsing resumes
                            // after it and null is returned.
                            Log.warn(
                                "Skipped unexpected dir object = '$badString' @${source.getPosition()} (start @$startPosition)"
                            )
                        }
                    }
                }
            }
        }
        return ret
    }


    protected fun skipWhitespace() {
        source.skipSpaces()
    }

    override fun close() {
        source.close()
    }


    /**
     * This will parse a PDF array.
     *
     *
     * The open bracket will have been read already.
     *
     * @return The parsed pdf array.
     */
    protected fun parseArray(): COSArray {
        // Kept for log messages only, pointing at the position just after '['.
        val array = COSArray()
        val startPosition = source.getPosition()
        while (true) {
            skipWhitespace()
            val value = source.read()
            // End of input also ends the array, so an unclosed array returns what was parsed so
            // far.
            if (value == -1 || value == ']'.code) {
                break
            }
            // read next value
            val next = parseDirObject(value)
            // For "[1 0 R]" the loop first adds 1 and 0, then on R removes 0 as the generation and
            // 1 as the number and resolves key (1, 0).
            val resolved = if (next is COSObject) {
                // "R" turns the two preceding integers into an object reference
                if (array.lastOrNull() is COSInteger) {
                    val generation = array.removeAt(array.size - 1) as COSInteger
                    // With only one integer before R, that integer has already been removed, and
                    // the element goes down the corrupt path.
                    if (array.lastOrNull() is COSInteger) {
                        val number = array.removeAt(array.size - 1) as COSInteger
                        resolveReference(
                            COSObjectKey(number.longValue(), generation.intValue())
                        )
                    } else {
                        Log.warn("reference is wrong @$startPosition")
                        null
                    }
                } else {
                    null
                }
            } else {
                next
            }
            // it could be a bad object in the array which is just skipped
            if (resolved != null) {
                // Anything other than the R marker is added as parsed, including dictionaries and
                // nested arrays.
                array.add(resolved)
            } else {
                Log.warn("Corrupt array element @${source.getPosition()}, start @$startPosition")
                val position = source.getPosition()
                // Looks at the next token without keeping it, to decide whether the array should
                // end here.
                val badString = source.readToken()
                // An empty token followed by '[' stops the array instead of looping on a character
                // no token can take.
                if (badString.isEmpty() && source.peek() == '['.code) {
                    break
                }
                // step back before the token
                source.seek(position)
                // The seek above already rewound, so the keyword stays in the input.
                if (badString == "endobj" || badString == "endstream") {
                    // stop at endobj or endstream without consuming it
                    break
                }
            }
        }
        // Leaves the reader at the next token after ']'.
        skipWhitespace()
        return array
    }


    /**
     * This will parse a PDF dictionary.
     *
     *
     * Unless [withKeyword] is set, the opening << will have been read already.
     *
     * @return The parsed pdf dictionary
     */
    protected fun parseDictionary(withKeyword: Boolean = true): COSDictionary {
        // With the keyword flag set, "<<" is checked; parseDirObject passes false because it
        // already read both brackets.
        if (withKeyword) {
            source.expectKeyword("<<")
        }
        // Each dictionary is created with the document so its values can be resolved against it.
        val dict = COSDictionary(getDocument())
        while (true) {
            skipWhitespace()
            val c = source.read()
            when (c) {
                '/'.code -> {
                    val name = source.parseName()
                    // An empty name is only logged and still used as a key.
                    if (name.isEmpty()) {
                        Log.warn("Empty COSName @${source.getPosition()}")
                    }
                    val obj = parseDictValue()
                    skipWhitespace()
                    // A missing value ends the dictionary early and returns the entries read so
                    // far, without consuming a closing ">>".
                    if (obj == null) {
                        Log.warn("Bad dictionary declaration @${source.getPosition()}")
                        return dict
                    } else {
                        dict.setItem(name, obj)
                    }
                }

                '>'.code -> {
                    // The first '>' was just read, so this requires the second one of ">>".
                    source.expect('>')
                    return dict
                }

                else -> {
                    Log.warn(
                        "Invalid dictionary, found: '$c' but expected: '/' @${source.getPosition()}"
                    )
                    // Stray characters between entries are skipped one per loop pass until the
                    // reader reports the dictionary end.
                    if (source.reachedDictionaryEnd()) {
                        return dict
                    }
                }
            }
        }
    }


    /**
     * Character tests on int codes, so -1 for end of input is simply not in any class.
     */
    companion object CharTypes {

        fun isDigit(i: Int): Boolean = i in '0'.code..'9'.code

        fun isEOL(i: Int): Boolean = i == '\n'.code || i == '\r'.code

        /**
         * Whitespace counts as a delimiter as well, along with the brackets, '/', parentheses and
         * '%'.
         */
        fun isDelimiter(i: Int): Boolean {
            return isWhitespace(i)
                    || when (i.toChar()) {
                '>', '<', '[', '/', ']', ')', '(', '%' -> true
                else -> false
            }
        }

        fun isWhitespace(i: Int): Boolean {
            return when (i) {
                // These are NUL, tab, form feed and space; CR and LF are added through isEOL.
                0, 9, 12, 32 -> true
                else -> isEOL(i)
            }
        }
    }
}
