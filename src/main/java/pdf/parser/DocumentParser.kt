/*
 * Drives the opening of a document. readTrailer finds the %PDF- header and follows startxref
 * through each cross-reference section along /Prev, merging trailers and filling COSParser's xref
 * map, then sets up decryption. If the chain can't be read, rebuild scans the whole file for
 * object headers and trailers instead. Sections are read newest first, so the first entry for a
 * number wins and free entries from newer sections hide older ones. recoverTrailer runs the scan
 * again on an open document and resets pooled objects that read as null, so they are read again
 * from the rebuilt entries.
 */
package pdf.parser

import app.pdf.DataSource
import app.pdf.PdfException
import pdf.PasswordException
import pdf.cos.COSArray
import pdf.cos.COSDictionary
import pdf.cos.COSNumber
import pdf.cos.COSObject
import pdf.cos.COSObjectKey
import pdf.cos.COSStream
import pdf.cos.COSString
import pdf.cos.CosDictionaryBase
import pdf.crypt.PasswordDecryptor
import pdf.util.Log

/**
 * Opens a document: finds its cross-references (tables and streams, along the /Prev chain, hybrid
 * files included) and its trailer, or rebuilds them by scanning the file, and sets up decryption.
 * The source is only read: closing it is the caller's job.
 */
class DocumentParser(private val ds: DataSource, private val password: String) {
    /**
     * The object parser shared with the rest of the document; this class fills its xref map and
     * sets its decryptor.
     */
    val parser = COSParser(ds, ObjectResolver())
    private val source get() = parser.source
    /**
     * The merged trailer; readTrailer returns this object, and recoverTrailer later updates it in
     * place.
     */
    private var trailer = COSDictionary(parser)

    // Where "%PDF-" starts: offsets in the file count from there.
    private var headerOffset = 0L
    // Objects that a newer section frees, and the free entries of the section being read.
    private val freed = HashSet<Long>()
    private val sectionFrees = HashSet<Long>()

    /** The trailer, with decryption set up. Throws PasswordException when the password fails. */
    @Throws(PasswordException::class)
    fun readTrailer(): CosDictionaryBase {
        // Must come first: xref offsets are shifted by the header's position, which covers files
        // with bytes before %PDF-.
        headerOffset = findHeader()
        try {
            readXrefChain()
        } catch (e: Exception) {
            Log.warn("Cross-references can't be read (${Log.describe(e)}), scanning the file")
            // Entries from a partly read chain are discarded and the trailer starts anew, so they
            // don't mix with the scan's results.
            parser.xref.clear()
            trailer = COSDictionary(parser)
            rebuild()
        }
        // Runs after either path; it does nothing if rebuild has already set up decryption.
        setUpDecryption()
        return trailer
    }

    /** Rebuilds the cross-references by scanning the file, and repairs the same trailer with them. */
    @Throws(PasswordException::class)
    fun recoverTrailer() {
        parser.xref.clear()
        parser.clearObjectStreams()
        // Objects that could not be read before are read again from the new entries.
        resetUnread()
        rebuild()
        // A second pass resets objects that came out null while rebuild itself was reading.
        resetUnread()
    }

    private fun resetUnread() {
        for (o in parser.resolver.objects()) {
            // Only objects whose value is null are reset; objects already read keep their values.
            if (o.peekValue() == null) o.reset()
        }
    }

    private fun findHeader(): Long {
        val head = String(parser.readBytes(0, 1024), Charsets.ISO_8859_1)
        // Searches the first 1024 bytes; with no header found, the offset is 0.
        return head.indexOf("%PDF-").coerceAtLeast(0).toLong()
    }

    private fun startxref(): Long {
        // startxref is searched for only in the last 2048 bytes, and its last occurrence is used.
        val tailStart = maxOf(0L, ds.length() - 2048)
        val tail = String(parser.readBytes(tailStart, 2048), Charsets.ISO_8859_1)
        val at = tail.lastIndexOf("startxref")
        if (at < 0) throw PdfException("startxref not found")
        source.seek(tailStart + at + "startxref".length)
        source.skipSpaces()
        return source.readWord().toLongOrNull() ?: throw PdfException("Bad startxref")
    }

    // Newest section first: an object's newest entry wins, and older trailers add only what's missing.
    private fun readXrefChain() {
        var offset: Long? = startxref()
        val seen = HashSet<Long>()
        var first = true
        // seen stops a /Prev or /XRefStm chain that points back to a section already read.
        while (offset != null && seen.add(offset)) {
            val sectionTrailer = readXrefSection(offset + headerOffset)
            val xrefStm = (sectionTrailer.getObject("XRefStm") as? COSNumber)?.longValue()
            // A hybrid file's table trailer points to an xref stream, which is read right after
            // the table; the table's entries take precedence through putIfAbsent.
            if (xrefStm != null && seen.add(xrefStm)) {
                readXrefSection(xrefStm + headerOffset)
            }
            // A section's free entries hide older ones, unless its hybrid stream gives the object.
            for (n in sectionFrees) if (n !in parser.xref) freed.add(n)
            sectionFrees.clear()
            // The newest trailer is taken whole; older ones only fill keys that are still missing.
            if (first) {
                trailer.mergeFrom(sectionTrailer)
                first = false
            } else {
                for ((k, v) in sectionTrailer.map) {
                    if (!trailer.containsKey(k)) trailer.setItem(k, v)
                }
            }
            // Prev comes from each section's own trailer, not from the merged one.
            offset = (sectionTrailer.getObject("Prev") as? COSNumber)?.longValue()
        }
        // The chain keys are removed, so the returned trailer doesn't point to sections.
        trailer.removeKey("Prev")
        trailer.removeKey("XRefStm")
        // Without Root the chain counts as failed, and readTrailer falls back to a scan.
        if (trailer.getReference("Root") == null) throw PdfException("Trailer without Root")
    }

    // A table ("xref" ... "trailer" <<...>>) or an xref stream; returns its trailer dictionary.
    private fun readXrefSection(offset: Long): COSDictionary {
        source.seek(offset)
        source.skipSpaces()
        // The position is kept before the word is consumed, so an xref stream's header can be read
        // from there.
        val start = source.getPosition()
        if (source.readWord() == "xref") {
            return readXrefTable()
        }
        val stream = parser.readIndirectObject(start, null) as? COSStream
            ?: throw PdfException("No cross-reference at $offset")
        if (stream.getName("Type") != "XRef") throw PdfException("Not an xref stream at $offset")
        readXrefStream(stream)
        return stream
    }

    // Sections are read newest first: an object's first entry wins, unless a newer section freed it.
    private fun addEntry(number: Long, entry: COSParser.XrefEntry) {
        // putIfAbsent keeps the newest section's entry; a number freed by a newer section gets no
        // entry.
        if (number !in freed) parser.xref.putIfAbsent(number, entry)
    }

    private fun readXrefTable(): COSDictionary {
        while (true) {
            source.skipSpaces()
            val word = source.readWord()
            if (word == "trailer") break
            // Example: the subsection "10 3" covers numbers 10, 11 and 12.
            val startNum = word.toLongOrNull() ?: throw PdfException("Bad xref subsection '$word'")
            source.skipSpaces()
            val count = source.readWord().toIntOrNull() ?: throw PdfException("Bad xref subsection")
            // Entries are read as three words, so 19- and 21-byte lines both work.
            for (i in 0 until count) {
                // An entry of type n with offset 0 adds nothing; the generation field is read and
                // dropped, because entries are keyed by number only.
                val offset = source.readToken().toLongOrNull() ?: throw PdfException("Bad xref entry")
                source.readToken()
                val type = source.readToken()
                if (type == "n" && offset > 0) {
                    addEntry(startNum + i, COSParser.XrefEntry(offset + headerOffset))
                } else if (type == "f") sectionFrees.add(startNum + i)
            }
        }
        // The source is just after "trailer" here, so the next dictionary is this section's
        // trailer.
        return parser.readDictionary()
    }

    private fun readXrefStream(stream: COSStream) {
        // W gives the byte width of each of the three fields; Index defaults to one subsection
        // running from 0 to Size.
        val widths = stream.getArray("W")?.toFloatArray()?.map { it.toInt() }
        if (widths == null || widths.size < 3) throw PdfException("xref stream without W")
        val index = stream.getArray("Index")?.toFloatArray()?.map { it.toLong() }
            ?: listOf(0L, stream.getLong("Size", 0))
        val data = stream.getBytes()
        var pos = 0
        fun field(width: Int, default: Long): Long {
            // A zero-width field takes its default: type 1 for the first field, 0 for the others.
            if (width == 0) return default
            var v = 0L
            for (i in 0 until width) {
                // Big-endian, and bytes past the data read as 0. Example: W [1 2 1] with the bytes
                // 01 01 F4 00 gives type 1, offset 500 and generation 0.
                v = (v shl 8) or (data.getOrElse(pos++) { 0 }.toLong() and 0xff)
            }
            return v
        }
        val entrySize = widths[0] + widths[1] + widths[2]
        for (s in 0 until index.size / 2) {
            val startNum = index[s * 2]
            for (i in 0 until index[s * 2 + 1]) {
                // Stops when a whole entry no longer fits, so truncated data gives only its
                // complete entries.
                if (pos + entrySize > data.size) return
                val type = field(widths[0], 1)
                val f2 = field(widths[1], 0)
                val f3 = field(widths[2], 0)
                val entry = when (type) {
                    1L -> COSParser.XrefEntry(f2 + headerOffset)
                    // Type 2: f2 is the object stream's number and f3 the index within it.
                    2L -> COSParser.XrefEntry(-1, f2, f3.toInt())
                    else -> null
                }
                // Other types are ignored; type 0 marks the number as free.
                if (entry != null) addEntry(startNum + i, entry) else if (type == 0L) sectionFrees.add(startNum + i)
            }
        }
    }

    /**
     * Recovery: every "N G obj" in the file (the last one of a number wins, as in an update), the
     * objects of the object streams found, and the trailers; without a trailer naming a Root, the
     * catalog is looked for among the objects.
     */
    private fun rebuild() {
        val xref = parser.xref
        val found = LinkedHashMap<Long, Long>()
        val trailers = ArrayList<Long>()
        // Matches "N G obj" with up to 10 and 5 digits separated by PDF whitespace, not preceded
        // by a digit.
        val objPattern = Regex("(?<![0-9])(\\d{1,10})[ \\t\\r\\n\\f\\u0000]+(\\d{1,5})[ \\t\\r\\n\\f\\u0000]+obj\\b")
        val length = ds.length()
        var chunkStart = 0L
        while (chunkStart < length) {
            // Chunks of 64 KiB, each read with 64 extra bytes, so a header split across a chunk
            // boundary is still found; matches that start in the overlap are left to the next
            // chunk.
            val text = String(parser.readBytes(chunkStart, CHUNK + OVERLAP), Charsets.ISO_8859_1)
            for (m in objPattern.findAll(text)) {
                if (m.range.first >= CHUNK) continue
                // Later offsets overwrite earlier ones, so the last header for a number in the
                // file wins.
                found[m.groupValues[1].toLong()] = chunkStart + m.range.first
            }
            var t = text.indexOf("trailer")
            while (t in 0 until CHUNK) {
                // Records the position after the keyword, where the trailer dictionary is
                // expected.
                trailers.add(chunkStart + t + "trailer".length)
                t = text.indexOf("trailer", t + 1)
            }
            chunkStart += CHUNK
        }
        // The newest offset of a number wins.
        for ((num, off) in found.entries.sortedBy { it.value }) {
            xref[num] = COSParser.XrefEntry(off)
        }
        val recovered = COSDictionary(parser)
        for (at in trailers) {
            // An unreadable trailer is logged and skipped without stopping the others.
            try {
                source.seek(at)
                recovered.mergeFrom(parser.readDictionary())
            } catch (e: Exception) {
                Log.warn("Trailer at $at can't be read: ${Log.describe(e)}")
            }
        }
        // xref streams stand in for trailers.
        val streams = found.keys.filter { num ->
            val obj = parser.pooled(COSObjectKey(num, generationAt(found.getValue(num)))).getObject()
            // Each found object is loaded through parseObject. An xref stream supplies Root, Info,
            // Encrypt and ID when no text trailer gave them.
            if (obj is COSStream && obj.getName("Type") == "XRef") {
                for (key in listOf("Root", "Info", "Encrypt", "ID")) {
                    if (!recovered.containsKey(key)) obj.getRawValue(key)?.let { recovered.setItem(key, it) }
                }
            }
            // The filter keeps only object streams, whose contents are added below.
            obj is COSStream && obj.getName("Type") == "ObjStm"
        }
        trailer.mergeFrom(recovered)
        trailer.removeKey("Prev")
        trailer.removeKey("XRefStm")
        // Decryption is set up before object streams are opened, because their data has to be
        // decrypted before the objects inside can be read.
        setUpDecryption()
        // Objects in object streams, where no object of that number stands in the file itself.
        for (num in streams) {
            try {
                // The index i is the position in the stream's header. A number that has its own
                // header in the file keeps that entry.
                parser.objectStreamNumbers(num).forEachIndexed { i, n ->
                    if (!found.containsKey(n)) xref[n] = COSParser.XrefEntry(-1, num, i)
                }
            } catch (e: Exception) {
                Log.warn("Object stream $num can't be read: ${Log.describe(e)}")
            }
        }
        // When Root is missing or doesn't resolve to a dictionary, a Catalog found among the
        // objects takes its place.
        if (trailer.getReference("Root")?.getObject() !is COSDictionary) {
            findCatalog(found)?.let { trailer.setItem("Root", it) }
        }
    }

    /**
     * Falls back to generation 0 when no header can be read at the offset.
     */
    private fun generationAt(offset: Long): Int = parser.readObjectHeader(offset)?.generation ?: 0

    private fun findCatalog(found: Map<Long, Long>): COSObject? {
        // Tried from the highest number down; the first dictionary of Type Catalog with a Pages
        // key is returned.
        for (num in parser.xref.keys.sortedDescending()) {
            // Objects found only in object streams use generation 0.
            val gen = found[num]?.let { generationAt(it) } ?: 0
            val obj = parser.pooled(COSObjectKey(num, gen))
            val value = obj.getObject() as? COSDictionary ?: continue
            if (value.getName("Type") == "Catalog" && value.containsKey("Pages")) return obj
        }
        return null
    }

    private fun setUpDecryption() {
        // Runs at most once: an existing decryptor ends it.
        if (parser.decryptor != null) return
        val encryptRef = trailer.getRawValue("Encrypt") ?: return
        val encrypt = CosDictionaryBase.resolveValue(encryptRef) as? COSDictionary ?: return
        // The Encrypt object's key is kept, so that object is never decrypted.
        parser.encryptKey = (encryptRef as? COSObject)?.key
        // With no ID, an empty byte array is passed to the decryptor.
        val id = ((trailer.getObject("ID") as? COSArray)?.getObject(0) as? COSString)?.bytes ?: ByteArray(0)
        parser.decryptor = PasswordDecryptor(encrypt, id, password)
        // Objects read before the decryptor existed are read again, decrypted.
        for (o in parser.resolver.objects()) {
            val v = o.peekValue()
            // Every pooled object except the Encrypt object and xref streams is reset, so values
            // parsed before decryption was set up are parsed again.
            if (o.key != parser.encryptKey && !(v is COSStream && v.getName("Type") == "XRef")) o.reset()
        }
        // Object streams cached so far were read without a decryptor, so they are dropped too.
        parser.clearObjectStreams()
    }

    private companion object {
        /**
         * 64 KiB per scan step, with 64 bytes of overlap read past each step.
         */
        const val CHUNK = 1 shl 16
        const val OVERLAP = 64
    }
}
