/*
 * Stand-in for the JBIG2 decoder (package jbig2), which is not available here. It does not decode
 * the image: it reads only the page size from the page information segment and gives an all-zero
 * (blank) bitmap of that size, so the image's area stays blank.
 */
package jbig2;

public final class Jbig2Document {
    private final int width;
    private final int height;

    public Jbig2Document(ImageInputStreamBase in) {
        int[] size = readPageSize(in);
        width = size[0];
        height = size[1];
    }

    public Page getPage(int number) {
        return new Page(new Bitmap(new byte[((Math.max(width, 0) + 7) / 8) * Math.max(height, 0)]));
    }

    // Walks the segment headers (embedded form, no file header) to the page information segment.
    private static int[] readPageSize(ImageInputStreamBase in) {
        while (true) {
            long number = readInt(in, 4);
            int flags = in.read();
            int refByte = in.read();
            if (flags < 0 || refByte < 0) {
                return new int[] {0, 0};
            }
            int refCount = refByte >> 5;
            if (refCount == 7) {
                int longCount = (int) (((refByte & 0x1f) << 24) | readInt(in, 3));
                skip(in, (longCount + 8) / 8);
                refCount = longCount;
            }
            int refSize = number <= 256 ? 1 : number <= 65536 ? 2 : 4;
            skip(in, (long) refCount * refSize);
            skip(in, (flags & 0x40) != 0 ? 4 : 1);
            long dataLength = readInt(in, 4);
            if ((flags & 0x3f) == 48) {
                return new int[] {(int) readInt(in, 4), (int) readInt(in, 4)};
            }
            if (dataLength < 0 || dataLength == 0xffffffffL) {
                return new int[] {0, 0};
            }
            skip(in, dataLength);
        }
    }

    private static long readInt(ImageInputStreamBase in, int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            int b = in.read();
            if (b < 0) {
                return -1;
            }
            v = (v << 8) | b;
        }
        return v;
    }

    private static void skip(ImageInputStreamBase in, long n) {
        for (long i = 0; i < n; i++) {
            if (in.read() < 0) {
                return;
            }
        }
    }

    public static final class Page {
        private final Bitmap bitmap;

        Page(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public static final class Bitmap {
        public final byte[] data;

        Bitmap(byte[] data) {
            this.data = data;
        }
    }
}
