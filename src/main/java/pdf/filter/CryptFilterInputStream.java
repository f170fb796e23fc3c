package pdf.filter;

import pdf.cos.CosDictionaryBase;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes data through unchanged; it accepts only the Identity crypt filter or a filter with no
 * name.
 */
public final class CryptFilterInputStream extends DecodableStream {
    public CryptFilterInputStream(InputStream in, CosDictionaryBase streamDict, CosDictionaryBase decodeParams) {
        super(in);
        try {
            String filterName = (String) decodeParams.getObject("Name");
            // The name comes from the filter's decode parameters. Any other name throws from the constructor, so no stream is created for it.
            if (filterName != null && !filterName.equals("Identity")) {
                throw new Exception("Unsupported crypt filter " + filterName);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // pdf.filter.DecodableStream
    public void decode(InputStream in, OutputStream out) {
        ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
