/*
 * Maps a PDF filter name to a stream that decodes its input. Each full name and its abbreviation
 * get the same stream class, the DCT and JPX names return the input itself, and any other name
 * throws PdfException. instance is a stateless singleton, and every exception leaves
 * createFilterStream unwrapped through sneakyThrow.
 */
package pdf.filter;

import pdf.cos.CosDictionaryBase;

import pdf.parser.COSParser;

import app.pdf.PdfException;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.InputStream;

public final class StreamFilterFactory {
    public static final StreamFilterFactory instance = new StreamFilterFactory();

    private StreamFilterFactory() {
    }

    /**
     * decodeParams is used as the filter's decode parameters. The filters that need parameters fall
     * back to dictParser.getDefaultParams() when it is null.
     */
    public final InputStream createFilterStream(COSParser dictParser, InputStream input, String name, CosDictionaryBase streamDict, CosDictionaryBase decodeParams) {
        try {
            // These throw before any stream is built; decodeParams alone may be null.
            Intrinsics.checkNotNullParameter(dictParser, "dictParser");
            Intrinsics.checkNotNullParameter(input, "ins");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(streamDict, "params");
            // Names are matched exactly and case-sensitively by Java's String switch.
            switch (name) {
                case "ASCIIHexDecode":
                    return new AsciiHexInputStream(input);
                case "JBIG2Decode":
                    if (decodeParams == null) {
                        decodeParams = dictParser.getDefaultParams();
                    }
                    return new Jbig2InputStream(input, decodeParams);
                case "CCITTFaxDecode":
                    if (decodeParams == null) {
                        decodeParams = dictParser.getDefaultParams();
                    }
                    return new CcittFaxInputStream(input, streamDict, decodeParams);
                case "JPXDecode":
                    return input;
                case "AHx":
                    return new AsciiHexInputStream(input);
                case "CCF":
                    if (decodeParams == null) {
                        decodeParams = dictParser.getDefaultParams();
                    }
                    return new CcittFaxInputStream(input, streamDict, decodeParams);
                case "A85":
                    return new Ascii85InputStream(input);
                case "DCT":
                    return input;
                case "Fl":
                    InputStream flateInputStream = new FlateInputStream(input);
                    // Flate output goes through PredictorStreams.wrap only when decodeParams was
                    // given, never with the parser defaults. The wrap takes a BufferedInputStream,
                    // so the inflating stream is wrapped in one of 1024 bytes unless it already is
                    // one.
                    InputStream inputStream = decodeParams != null ? PredictorStreams.wrap(flateInputStream instanceof BufferedInputStream ? (BufferedInputStream) flateInputStream : new BufferedInputStream(flateInputStream, 1024), decodeParams) : flateInputStream;
                    Intrinsics.checkNotNull(inputStream);
                    return inputStream;
                case "DCTDecode":
                    return input;
                case "FlateDecode":
                    InputStream flateInputStream2 = new FlateInputStream(input);
                    InputStream inputStream2 = decodeParams != null ? PredictorStreams.wrap(flateInputStream2 instanceof BufferedInputStream ? (BufferedInputStream) flateInputStream2 : new BufferedInputStream(flateInputStream2, 1024), decodeParams) : flateInputStream2;
                    Intrinsics.checkNotNull(inputStream2);
                    return inputStream2;
                case "LZW":
                    if (decodeParams == null) {
                        decodeParams = dictParser.getDefaultParams();
                    }
                    return new LzwInputStream(input, decodeParams);
                case "RL":
                    return new RunLengthInputStream(input);
                case "Crypt":
                    if (decodeParams == null) {
                        decodeParams = dictParser.getDefaultParams();
                    }
                    // CryptFilterInputStream throws from its constructor for any Name entry other
                    // than Identity, and that error leaves here unchanged.
                    return new CryptFilterInputStream(input, streamDict, decodeParams);
                case "RunLengthDecode":
                    return new RunLengthInputStream(input);
                case "ASCII85Decode":
                    return new Ascii85InputStream(input);
                case "LZWDecode":
                    if (decodeParams == null) {
                        decodeParams = dictParser.getDefaultParams();
                    }
                    return new LzwInputStream(input, decodeParams);
                default:
                    break;
            }
            // Reached only when no case matches, for example "FlateDecode " with a trailing space
            // or a lowercase "flatedecode".
            throw new PdfException("Unsupported filter: " + name);
        } catch (Throwable thrown) {
            // The catch also covers the null checks, so their NullPointerException is rethrown as
            // it is.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable is thrown without wrapping. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
