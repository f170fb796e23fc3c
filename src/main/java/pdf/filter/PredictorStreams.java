/*
 * Reverses predictor encoding over a whole decoded stream and returns the result as an in-memory
 * stream. wrap reads the input row by row. Each row is Columns pixels of Colors components of
 * BitsPerComponent bits, rounded up to whole bytes, and for the PNG predictors it is preceded by a
 * type byte. Each row is rebuilt in place against the previous rebuilt row, and the two buffers
 * are swapped after every row so nothing is copied. The input is closed on every path past the
 * first check, and I/O errors are rethrown unchecked.
 */
package pdf.filter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pdf.cos.CosDictionaryBase;

/**
 * Undoes the predictor of Flate and LZW data: TIFF predictor 2 (horizontal differences) and the
 * PNG predictors (10 and up: each row starts with its own filter type).
 */
public final class PredictorStreams {
    private PredictorStreams() {
    }

    public static InputStream wrap(BufferedInputStream in, CosDictionaryBase params) {
        int predictor = params.getInt("Predictor", 1);
        // Predictor 1, or any lower value, returns the same stream and leaves it open.
        if (predictor <= 1) {
            return in;
        }
        // Each parameter is at least 1, so zero or negative values cannot produce empty rows.
        int colors = Math.max(1, params.getInt("Colors", 1));
        int bpc = Math.max(1, params.getInt("BitsPerComponent", 8));
        int columns = Math.max(1, params.getInt("Columns", 1));
        int bitsPerPixel = colors * bpc;
        int bytesPerPixel = (bitsPerPixel + 7) / 8;
        // 3 colours at 8 bits and 100 columns give 3 bytes per pixel and 300 bytes per row; 1
        // colour at 1 bit and 10 columns give 1 byte per pixel and 2 bytes per row.
        int rowLength = (columns * bitsPerPixel + 7) / 8;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // previous starts as zeros, so the first row sees 0 for up and up-left.
            byte[] previous = new byte[rowLength];
            byte[] row = new byte[rowLength];
            while (true) {
                // PNG rows each begin with a type byte. TIFF rows have none, so 2 stands in only
                // to pass the end check.
                int type = predictor >= 10 ? in.read() : 2;
                if (type == -1) {
                    break;
                }
                int n = readRow(in, row);
                // A type byte with no row data after it ends the output without adding a row.
                if (n <= 0) {
                    break;
                }
                if (predictor == 2) {
                    undoTiff(row, bpc, colors, columns);
                } else {
                    undoPng(type, row, previous, bytesPerPixel);
                }
                out.write(row, 0, n);
                byte[] t = previous;
                previous = row;
                row = t;
                // A short row is written only up to the bytes read, and it is the last row.
                if (n < rowLength) {
                    break;
                }
            }
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to restore
            }
        }
    }

    private static int readRow(InputStream in, byte[] row) throws IOException {
        int n = 0;
        while (n < row.length) {
            int r = in.read(row, n, row.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        // A short last row is completed with zeros.
        for (int i = n; i < row.length; i++) {
            row[i] = 0;
        }
        // Returns how many bytes came from the input, which is 0 at the end of the stream.
        return n;
    }

    private static void undoPng(int type, byte[] row, byte[] previous, int bpp) throws IOException {
        for (int i = 0; i < row.length; i++) {
            // left and up-left are one pixel back, which is 1 byte when a pixel is narrower than a
            // byte; before the first pixel they count as 0.
            int left = i >= bpp ? row[i - bpp] & 0xff : 0;
            int up = previous[i] & 0xff;
            int upLeft = i >= bpp ? previous[i - bpp] & 0xff : 0;
            int value = row[i] & 0xff;
            switch (type) {
                case 0:
                    break;
                case 1:
                    value += left;
                    break;
                case 2:
                    value += up;
                    break;
                case 3:
                    // The average rounds down; left 5 and up 8 add 6.
                    value += (left + up) / 2;
                    break;
                case 4: {
                    // Adds whichever neighbour is closest to left + up - upLeft, with ties going
                    // to left, then up. Left 10, up 20 and upLeft 15 give p 15 and distances 5, 5,
                    // 0, so upLeft is added.
                    int p = left + up - upLeft;
                    int pa = Math.abs(p - left);
                    int pb = Math.abs(p - up);
                    int pc = Math.abs(p - upLeft);
                    value += pa <= pb && pa <= pc ? left : pb <= pc ? up : upLeft;
                    break;
                }
                default:
                    throw new IOException("Unknown PNG predictor type " + type);
            }
            // The cast keeps the low 8 bits, making every sum modulo 256.
            row[i] = (byte) value;
        }
    }

    // Each component adds the same component of the pixel to its left.
    private static void undoTiff(byte[] row, int bpc, int colors, int columns) {
        // Byte-sized components are summed directly, wrapping modulo 256; with 3 colours, byte 3
        // adds byte 0.
        if (bpc == 8) {
            for (int i = colors; i < row.length; i++) {
                row[i] = (byte) (row[i] + row[i - colors]);
            }
            return;
        }
        // Other widths read and write each component bit by bit, summing modulo 2^bpc; at 4 bits,
        // 0xC plus 0x6 gives 0x2.
        int mask = (1 << bpc) - 1;
        int[] last = new int[colors];
        for (int x = 0; x < columns; x++) {
            for (int c = 0; c < colors; c++) {
                int bit = (x * colors + c) * bpc;
                int value = (getBits(row, bit, bpc) + last[c]) & mask;
                setBits(row, bit, bpc, value);
                last[c] = value;
            }
        }
    }

    private static int getBits(byte[] row, int bit, int count) {
        int v = 0;
        for (int i = 0; i < count; i++, bit++) {
            // Bits are read most significant first within each byte, and setBits writes them in
            // the same order.
            v = (v << 1) | ((row[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        return v;
    }

    private static void setBits(byte[] row, int bit, int count, int value) {
        for (int i = count - 1; i >= 0; i--, bit++) {
            int mask = 1 << (7 - (bit & 7));
            if (((value >> i) & 1) != 0) {
                row[bit >> 3] |= mask;
            } else {
                row[bit >> 3] &= ~mask;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
