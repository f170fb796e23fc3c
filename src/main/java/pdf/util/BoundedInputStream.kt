/*
 * Exposes at most limit bytes of a RandomAccessSource as an InputStream, counting remaining down
 * by the bytes actually read and reporting end of stream once it reaches zero.
 */
package pdf.util

import app.pdf.RandomAccessSource
import java.io.InputStream

/** Reads at most limit bytes from the source's current position; closing leaves the source open. */
class BoundedInputStream(private val source: RandomAccessSource, limit: Int) : InputStream() {
    private var remaining = limit

    override fun read(): Int {
        if (remaining <= 0) return -1
        val c = source.read()
        if (c >= 0) remaining--
        return c
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        if (len == 0) return 0
        if (remaining <= 0) return -1
        // Asking for at most remaining bytes keeps a bulk read from crossing the limit.
        val n = source.read(b, off, minOf(len, remaining))
        if (n > 0) remaining -= n
        return n
    }

    override fun available(): Int = remaining
}
