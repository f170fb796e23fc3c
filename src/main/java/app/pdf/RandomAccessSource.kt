/*
 * Gives byte reads and seeks over either a SeekableInputStream or an array in memory, serving
 * every read from the current block. For a stream, 16 KiB blocks keyed by their aligned start sit
 * in an access-ordered LinkedHashMap that drops the least recently used block once more than 256
 * are held. An array source uses the array as its only block, starting at 0. seek only moves the
 * position, and loading waits for the next read; read into an array stops at the block's end, so
 * callers needing more must loop.
 */
package app.pdf

import streams.SeekableInputStream
import java.io.Closeable

/** The document's bytes as the parser sees them (one class under both names). */
typealias DataSource = RandomAccessSource

/**
 * Random access over a PdfSource, through a cache of fixed-size blocks: the sources reopen and
 * skip on every seek, while the parser seeks for every object and every stream. It can also run
 * over bytes in memory (object streams, content streams).
 */
class RandomAccessSource private constructor(
    private val source: SeekableInputStream?,
    private var block: ByteArray,
) : Closeable {

    constructor(source: SeekableInputStream) : this(source, EMPTY)

    /**
     * With no source, loadBlock reports the end as soon as the position leaves these bytes.
     */
    constructor(bytes: ByteArray) : this(null, bytes)

    private val length: Long = source?.length() ?: block.size.toLong()
    private var position = 0L

    // The block that holds recent reads, and where it starts.
    private var blockStart = 0L
    private val blocks = object : LinkedHashMap<Long, ByteArray>(16, 0.75f, true) {
        // True once an insert pushes the size past 256, so at most about 4 MiB stay cached. The
        // access-order flag makes the dropped block the least recently used one.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, ByteArray>) = size > MAX_BLOCKS
    }

    fun length(): Long = length

    fun getPosition(): Long = position

    /**
     * Any value is accepted; a negative or past-the-end position makes the next read return -1.
     */
    fun seek(pos: Long) {
        position = pos
    }

    fun read(): Int {
        if (!loadBlock()) return -1
        return block[(position++ - blockStart).toInt()].toInt() and 0xff
    }

    fun read(b: ByteArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        if (!loadBlock()) return -1
        val start = (position - blockStart).toInt()
        // Example: at position 16,380 in a 16,384-byte block starting at 0, a request for 100
        // bytes gets 4.
        val n = minOf(len, block.size - start)
        System.arraycopy(block, start, b, off, n)
        position += n
        return n
    }

    // Makes the block under the position current; false at the end of the data.
    private fun loadBlock(): Boolean {
        if (position >= blockStart && position < blockStart + block.size) return true
        val src = source ?: return false
        if (position < 0 || position >= length) return false
        // Rounds down to a block boundary, so position 40,000 gives start 32,768.
        val start = position / BLOCK_SIZE * BLOCK_SIZE
        block = blocks.getOrPut(start) {
            // The seek is skipped when the source is already there, since each seek may reopen and
            // skip.
            if (src.position() != start) src.seek(start)
            val buf = ByteArray(minOf(BLOCK_SIZE.toLong(), length - start).toInt())
            var n = 0
            // Reads may return fewer bytes than asked. An early end trims the block with copyOf,
            // so its size is what was actually read.
            while (n < buf.size) {
                val r = src.read(buf, n, buf.size - n)
                if (r < 0) break
                n += r
            }
            if (n < buf.size) buf.copyOf(n) else buf
        }
        blockStart = start
        // False when the block came back shorter than the position, as when the source ends before
        // its reported length.
        return position < blockStart + block.size
    }

    override fun close() {
        source?.close()
    }

    private companion object {
        const val BLOCK_SIZE = 16 * 1024
        const val MAX_BLOCKS = 256
        val EMPTY = ByteArray(0)
    }
}
