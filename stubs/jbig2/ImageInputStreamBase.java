/*
 * Stand-in for the JBIG2 decoder's input base class (package jbig2), which is not available here:
 * bytes read one at a time or in runs, with the position in streamPos.
 */
package jbig2;

import java.io.InputStream;

public abstract class ImageInputStreamBase extends InputStream {
    protected long streamPos;

    @Override
    public abstract int read();

    @Override
    public abstract int read(byte[] b, int off, int len);
}
