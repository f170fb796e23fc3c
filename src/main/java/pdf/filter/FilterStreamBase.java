/*
 * Adds to BaseInputStream a decode step that writes a stream's decoded bytes into an output
 * stream.
 */
package pdf.filter;

import pdfcommon.BaseInputStream;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class FilterStreamBase extends BaseInputStream {
    public abstract void decode(InputStream inputStream, OutputStream outputStream);
}
