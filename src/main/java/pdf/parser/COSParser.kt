/*
 * Loads indirect objects lazily. parseObject looks up the object number in the xref map that
 * DocumentParser fills, then reads the object either at a file offset or from a cached, decoded
 * object stream. It decrypts the object when a decryptor is set and stores the result on the
 * resolver's pooled COSObject. The source position is saved and restored around each load, so a
 * reference followed in the middle of a read doesn't disturb the caller. A wrong offset leads to a
 * search nearby for the header, and a wrong stream Length leads to a scan for endstream.
 */
package pdf.parser

import app.pdf.PdfException
import app.pdf.RandomAccessSource
import pdf.cos.COSArray
import pdf.cos.COSDictionary
import pdf.cos.COSInteger
import pdf.cos.COSNumber
import pdf.cos.COSObject
import pdf.cos.COSObjectKey
import pdf.cos.COSStream
import pdf.cos.COSString
import pdf.cos.CosDictionaryBase
import pdf.crypt.PasswordDecryptor
import pdf.util.Log

/**
 * The document's objects: parses indirect objects on demand from the cross-reference entries
 * that DocumentParser found, directly from the file or from object streams, and decrypts them.
 */
class COSParser(val ds: RandomAccessSource, val resolver: ObjectResolver) :
    BaseParser(SourceReader(ds), resolver) {

    /** Where an object is: a byte offset, or an object stream and the index in it. */
    class XrefEntry(val offset: Long, val objStm: Long = -1, val index: Int = 0)

    /**
     * Object number to location; lookups use the number only, so the generation is not checked
     * here.
     */
    val xref = HashMap<Long, XrefEntry>()
    /**
     * When set, strings and stream data of objects read afterwards are decrypted, except for the
     * Encrypt object and xref streams.
     */
    var decryptor: PasswordDecryptor? = null

    // The Encrypt dictionary is never decrypted.
    var encryptKey: COSObjectKey? = null

    // Object streams read so far: number -> (bytes, object number -> offset in bytes).
    private val objectStreams = HashMap<Long, Pair<ByteArray, LinkedHashMap<Long, Int>>>()

    override fun getDocument(): COSParser = this

    fun getDefaultParams(): CosDictionaryBase = COSDictionary(this)

    /**
     * The single COSObject the resolver keeps for this key; parseObject writes its result into it.
     */
    fun pooled(key: COSObjectKey): COSObject = resolver.get(key, this)

    /**
     * Reads the object and sets it on its pooled COSObject. The source's position is kept, since
     * this runs whenever a reference is first followed, maybe while a stream is being read. An
     * object that can't be read, or is free, becomes null.
     */
    @Synchronized
    fun parseObject(key: COSObjectKey): Any? {
        // The position is restored in finally, so even a failed read leaves it unchanged.
        val saved = ds.getPosition()
        val value = try {
            val entry = xref[key.objectNumber]
            when {
                // A number with no entry reads as null.
                entry == null -> null
                entry.objStm >= 0 -> readCompressed(key.objectNumber, entry)
                else -> readIndirectObject(entry.offset, key)
            }
        } catch (e: Exception) {
            Log.warn("Object $key can't be read: ${Log.describe(e)}")
            null
        } finally {
            ds.seek(saved)
        }
        // A literal null object is stored as Kotlin null, so callers see one form of absence.
        val result = if (value == pdf.cos.COSNull.INSTANCE) null else value
        pooled(key).setValue(result)
        return result
    }

    fun clearObjectStreams() = objectStreams.clear()

    // "N G obj" at the offset (or, when the offset is a little off, near it) and the object.
    fun readIndirectObject(offset: Long, expected: COSObjectKey?): Any? {
        var key = readObjectHeader(offset)
        // A generation that differs from the reference's is taken as written.
        if (expected != null && key?.objectNumber != expected.objectNumber) {
            // Only the object number has to match. When it doesn't, the expected number and
            // generation are searched for within SEARCH_WINDOW bytes on either side of the offset.
            val found = findObjectHeader(offset, expected)
                ?: throw PdfException("Object $expected not found at $offset")
            key = readObjectHeader(found)
        }
        return readObjectBody(key ?: throw PdfException("No object at $offset"))
    }

    // The key of "N G obj" at the offset, with the source after "obj"; null when it isn't there.
    fun readObjectHeader(offset: Long): COSObjectKey? {
        source.seek(offset)
        source.skipSpaces()
        // A non-numeric word or a missing obj keyword gives null instead of throwing, so callers
        // can look elsewhere.
        val num = source.readWord().toLongOrNull() ?: return null
        source.skipSpaces()
        val gen = source.readWord().toIntOrNull() ?: return null
        source.skipSpaces()
        if (source.readWord() != "obj") return null
        return COSObjectKey(num, gen)
    }

    private fun findObjectHeader(offset: Long, key: COSObjectKey): Long? {
        // Reads up to 2048 bytes starting 1024 before the offset, clamped at the file start, and
        // picks the match closest to the offset. Example: offset 5000 with headers at 4990 and
        // 5100 picks 4990, which is 10 bytes away.
        val from = maxOf(0L, offset - SEARCH_WINDOW)
        val bytes = readBytes(from, (2 * SEARCH_WINDOW).toInt())
        val text = String(bytes, Charsets.ISO_8859_1)
        // The lookbehind keeps 12 from matching inside "112 0 obj".
        val match = Regex("(?<![0-9])${key.objectNumber}\\s+${key.generation}\\s+obj").findAll(text)
            .minByOrNull { Math.abs(from + it.range.first - offset) } ?: return null
        return from + match.range.first
    }

    fun readBytes(from: Long, count: Int): ByteArray {
        ds.seek(from)
        val buf = ByteArray(count)
        var n = 0
        // Loops because read may return fewer bytes than asked; at the end of the source, the
        // array is cut down to the bytes actually read.
        while (n < count) {
            val r = ds.read(buf, n, count - n)
            if (r < 0) break
            n += r
        }
        return buf.copyOf(n)
    }

    // The object after its header: a direct object, maybe a dictionary with its stream.
    private fun readObjectBody(key: COSObjectKey): Any? {
        var value = parseDirObject()
        skipWhitespace()
        // When an integer is followed by what the source takes as a generation number, the body is
        // a reference "N G R". It is returned as the pooled object that the reference points to.
        if (value is COSInteger && source.hasGenerationNumber()) {
            val gen = parseDirObject() as? COSNumber
            skipWhitespace()
            source.expect('R')
            value = resolver.get(COSObjectKey(value.longValue(), gen?.intValue() ?: 0), this)
        }
        if (value is COSDictionary) {
            // If stream doesn't follow, the position goes back so that nothing after the
            // dictionary is consumed.
            val pos = source.getPosition()
            if (source.readWord() == "stream") {
                value = readStream(value, key)
            } else {
                source.seek(pos)
            }
        }
        val decryptor = decryptor
        // Strings are decrypted in place after parsing; the Encrypt object and xref streams are
        // left as written.
        if (decryptor != null && key != encryptKey && !isXrefStream(value)) {
            decryptStrings(value, key, decryptor)
        }
        return value
    }

    private fun isXrefStream(value: Any?) = value is COSStream && value.getName("Type") == "XRef"

    private fun readStream(dict: COSDictionary, key: COSObjectKey): COSStream {
        // The data starts after the end of line that follows "stream".
        val c = source.read()
        if (c == '\r'.code) {
            val d = source.read()
            if (d != '\n'.code) source.unread(d)
        } else if (c != '\n'.code) {
            source.unread(c)
        }
        val start = source.getPosition()
        // An indirect Length is read here; parseObject keeps the position.
        var length = (dict.getObject("Length") as? COSNumber)?.longValue() ?: -1L
        // The declared Length is trusted only if it fits in the file and endstream follows it
        // after optional whitespace; otherwise the data is measured by scanning.
        if (length < 0 || start + length > ds.length() || !endstreamAt(start + length)) {
            length = findEndstream(start)
        }
        source.seek(start)
        val stream = COSStream(dict)
        stream.setSource(ds, length.toInt())
        // Leaves the source after the data, where endstream should be.
        source.seek(start + length)
        val decryptor = decryptor
        // Document decryption is skipped for the Encrypt object, xref streams, streams with their
        // own Crypt filter, and Metadata streams when the decryptor says metadata is not
        // encrypted.
        if (decryptor != null && key != encryptKey && !isXrefStream(stream) && !hasCryptFilter(stream)
            && !(stream.getName("Type") == "Metadata" && !decryptor.encryptMetadata)
        ) {
            stream.setDecryptor(decryptor, key)
        }
        return stream
    }

    // A stream with its own Crypt filter is decrypted by that filter, not by the document's.
    private fun hasCryptFilter(stream: COSStream): Boolean = when (val f = stream.getObject("Filter")) {
        "Crypt" -> true
        is COSArray -> f.contains("Crypt")
        else -> false
    }

    private fun endstreamAt(pos: Long): Boolean {
        source.seek(pos)
        source.skipSpaces()
        return source.readWord().startsWith("endstream")
    }

    // The data length when Length is wrong: up to "endstream", less the end of line before it.
    private fun findEndstream(start: Long): Long {
        source.seek(start)
        val marker = "endstream"
        var matched = 0
        while (true) {
            val c = source.read()
            // With no endstream before the end of the file, all remaining bytes are the data.
            if (c == -1) return ds.length() - start
            // Counts how many characters of endstream have matched so far; on a mismatch the count
            // restarts at 1 if the byte is e, else at 0.
            matched = if (c == marker[matched].code) matched + 1 else if (c == marker[0].code) 1 else 0
            if (matched == marker.length) {
                // After the marker is found, a LF and then a CR before it are dropped. Example:
                // data starting at 100 and endstream at 112, preceded by CR LF, give end 110 and
                // length 10.
                var end = source.getPosition() - marker.length
                source.seek(end - 1)
                if (source.read() == '\n'.code) end--
                source.seek(end - 1)
                if (end > start && source.read() == '\r'.code) end--
                return end - start
            }
        }
    }

    private fun decryptStrings(o: Any?, key: COSObjectKey, decryptor: PasswordDecryptor) {
        // Walks arrays and dictionaries recursively, so strings at any depth are decrypted with
        // the object's key.
        when (o) {
            is COSString -> decryptor.decryptString(o, key)
            is COSArray -> for (i in 0 until o.size) decryptStrings(o[i], key, decryptor)
            is CosDictionaryBase -> for (v in o.map.values) decryptStrings(v, key, decryptor)
        }
    }

    // An object in an object stream: /N pairs of "number offset", offsets counted from /First.
    private fun readCompressed(number: Long, entry: XrefEntry): Any? {
        // Each object stream is parsed once and cached with its offset table; clearObjectStreams
        // drops the cache.
        val (bytes, offsets) = objectStreams.getOrPut(entry.objStm) { readObjectStream(entry.objStm) }
        // A number that the stream's header doesn't list reads as null.
        val offset = offsets[number] ?: return null
        // A separate parser over the stream's bytes, whose references still resolve in this
        // document.
        val parser = InMemoryParser(bytes)
        parser.source.seek(offset.toLong())
        return parser.parseObject()
    }

    private fun readObjectStream(number: Long): Pair<ByteArray, LinkedHashMap<Long, Int>> {
        // Object streams are looked up with generation 0.
        val stream = pooled(COSObjectKey(number, 0)).getObject() as? COSStream
            ?: throw PdfException("Object stream $number not found")
        val bytes = stream.getBytes()
        val count = stream.getInt("N", 0)
        val first = stream.getInt("First", 0)
        val header = SourceReader(bytes)
        val offsets = LinkedHashMap<Long, Int>()
        // Example: with /First 40, the pair "12 7" puts object 12 at byte 47 of the decoded data.
        for (i in 0 until count) {
            header.skipSpaces()
            // A malformed header pair ends the table early; the pairs read before it stay.
            val num = header.readWord().toLongOrNull() ?: break
            header.skipSpaces()
            val off = header.readWord().toIntOrNull() ?: break
            // The first entry for a number counts.
            offsets.putIfAbsent(num, first + off)
        }
        return bytes to offsets
    }

    /** The object numbers an object stream holds (for recovery). */
    fun objectStreamNumbers(number: Long): Set<Long> =
        objectStreams.getOrPut(number) { readObjectStream(number) }.second.keys

    // Parses direct objects from bytes in memory, with references into this document.
    private inner class InMemoryParser(bytes: ByteArray) : BaseParser(SourceReader(bytes), resolver) {
        /**
         * Reports the outer parser as its document, so objects parsed here belong to it.
         */
        override fun getDocument(): COSParser = this@COSParser

        fun parseObject(): Any? = parseDirObject()
    }

    /** The dictionary at the source's position, "<<" included (trailers). */
    fun readDictionary(): COSDictionary {
        skipWhitespace()
        return parseDictionary(true)
    }

    private companion object {
        /**
         * Half the width of the header search around a wrong offset.
         */
        const val SEARCH_WINDOW = 1024L
    }
}
