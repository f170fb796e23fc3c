/*
 * Decodes a JBIG2 image into memory when constructed and then serves the bytes from an array. The
 * shared DECODER reads the input, prefixed by the JBIG2Globals stream from the parameters when
 * that entry is a COSStream. It decodes page 1 with Jbig2Document and inverts every byte of the
 * bitmap. Jbig2Data is the byte-array stream handed to Jbig2Document, and position counts how much
 * of the result read has returned.
 */
package pdf.filter;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;

import pdf.cos.CosDictionaryBase;
import pdf.cos.COSStream;

import jbig2.ImageInputStreamBase;
import jbig2.Jbig2Document;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Iterator;

public final class Jbig2InputStream extends FilterStreamBase {
    public static final Jbig2Decoder DECODER = new Jbig2Decoder();
    private final byte[] data;
    private int position;

    public static final class Jbig2Decoder {
        private Jbig2Decoder() {
        }

        public static final byte[] decode(Jbig2Decoder jbig2Decoder, InputStream in, CosDictionaryBase params) throws EOFException {
            return jbig2Decoder.decodeStream(in, params);
        }

        private final byte[] decodeStream(InputStream in, CosDictionaryBase params) throws EOFException {
            COSStream cosStream;
            Object object = params.getObject("JBIG2Globals");
            // A JBIG2Globals entry of any other type, or no entry at all, is treated as having no
            // globals.
            if (object instanceof COSStream) {
                cosStream = (COSStream) object;
            } else {
                cosStream = null;
            }
            Jbig2Data jbig2Data;
            if (cosStream != null) {
                // The globals' filtered bytes come first, then the page data, read into one byte
                // array.
                jbig2Data = new Jbig2Data(ByteStreamsKt.readBytes(new SequenceInputStream(cosStream.getFilteredInputStream(), in)));
            } else {
                jbig2Data = new Jbig2Data(ByteStreamsKt.readBytes(in));
            }
            byte[] bitmapData = new Jbig2Document(jbig2Data).getPage(1).getBitmap().data;
            Intrinsics.checkNotNull(bitmapData);
            // Invert every byte of the bitmap.
            Iterator it = ArraysKt.getIndices(bitmapData).iterator();
            while (it.hasNext()) {
                int index = ((IntIterator) it).nextInt();
                // For example, 0x0F becomes 0xF0.
                bitmapData[index] = (byte) (~bitmapData[index]);
            }
            return bitmapData;
        }
    }

    public Jbig2InputStream(InputStream ins, CosDictionaryBase params) throws EOFException {
        Intrinsics.checkNotNullParameter(ins, "ins");
        Intrinsics.checkNotNullParameter(params, "params");
        this.data = DECODER.decodeStream(ins, params);
    }

    @Override // java.io.InputStream
    public int read(byte[] b, int off, int len) {
        Intrinsics.checkNotNullParameter(b, "b");
        // count is what is left, capped at len. For example, with 10 bytes and position 8, len 5
        // returns 2 and the next call returns -1. A len of 0 always returns 0.
        int count = Math.min(len, this.data.length - this.position);
        if (count <= 0 && len > 0) {
            return -1;
        }
        byte[] bytes = this.data;
        int start = this.position;
        ArraysKt.copyInto(bytes, b, off, start, start + count);
        this.position = start + count;
        return count;
    }

    @Override // pdf.filter.FilterStreamBase
    public void decode(InputStream inputStream, OutputStream outputStream) {
    }

    private static final class Jbig2Data extends ImageInputStreamBase {
        private final byte[] bytes;

        public Jbig2Data(byte[] data) {
            Intrinsics.checkNotNullParameter(data, "data");
            this.bytes = data;
        }

        @Override // jbig2.ImageInputStreamBase
        public int read() {
            // streamPos is the read position kept by ImageInputStreamBase, and bytes are returned
            // unsigned, from 0 to 255.
            long pos = this.streamPos;
            byte[] source = this.bytes;
            if (pos == source.length) {
                return -1;
            }
            this.streamPos = 1 + pos;
            return source[(int) pos] & 0xff;
        }

        @Override // java.io.InputStream
        public int read(byte[] b, int off, int len) {
            Intrinsics.checkNotNullParameter(b, "b");
            int start = (int) this.streamPos;
            // Follows the same rule as the outer read, with streamPos as the position.
            int count = Math.min(len, this.bytes.length - start);
            if (count <= 0 && len > 0) {
                return -1;
            }
            ArraysKt.copyInto(this.bytes, b, off, start, start + count);
            this.streamPos = start + count;
            return count;
        }
    }
}
