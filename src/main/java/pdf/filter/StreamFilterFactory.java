package pdf.filter;

import pdf.cos.CosDictionaryBase;

import pdf.parser.COSParser;

import app.pdf.PdfException;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Maps a PDF filter name, full or abbreviated, to a stream that decodes the raw data.
 */
public final class StreamFilterFactory {
    public static final StreamFilterFactory instance = new StreamFilterFactory();

    private StreamFilterFactory() {
    }

    /**
     * decryptDic is used as the filter's decode parameters. The filters that need parameters fall
     * back to dictParser.getDefaultParams() when it is null.
     */
    public final InputStream createFilterStream(COSParser dictParser, InputStream foundStream, String name, CosDictionaryBase dictionary, CosDictionaryBase decryptDic) {
        try {
            // These throw before any stream is built; decryptDic alone may be null.
            Intrinsics.checkNotNullParameter(dictParser, "dictParser");
            Intrinsics.checkNotNullParameter(foundStream, "ins");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(dictionary, "params");
            switch (name) {
                // Each abbreviated name (AHx, CCF, A85, DCT, Fl, LZW, RL) has to build the same
                // stream as its full name, so change both cases together.
                case "ASCIIHexDecode":
                    return new AsciiHexInputStream(foundStream);
                case "JBIG2Decode":
                    if (decryptDic == null) {
                        decryptDic = dictParser.getDefaultParams();
                    }
                    return new Jbig2InputStream(foundStream, decryptDic);
                case "CCITTFaxDecode":
                    if (decryptDic == null) {
                        decryptDic = dictParser.getDefaultParams();
                    }
                    return new CcittFaxInputStream(foundStream, dictionary, decryptDic);
                // JPX and DCT data are returned as they are, with no stream decoding.
                case "JPXDecode":
                    return foundStream;
                case "AHx":
                    return new AsciiHexInputStream(foundStream);
                case "CCF":
                    if (decryptDic == null) {
                        decryptDic = dictParser.getDefaultParams();
                    }
                    return new CcittFaxInputStream(foundStream, dictionary, decryptDic);
                case "A85":
                    return new Ascii85InputStream(foundStream);
                case "DCT":
                    return foundStream;
                case "Fl":
                    // The predictor is applied only when parameters are given. The stream is
                    // wrapped in a 1024-byte buffer unless it is already buffered.
                    InputStream flateInputStream = new FlateInputStream(foundStream);
                    InputStream inputStream = decryptDic != null ? PredictorStreams.wrap(flateInputStream instanceof BufferedInputStream ? (BufferedInputStream) flateInputStream : new BufferedInputStream(flateInputStream, 1024), decryptDic) : flateInputStream;
                    Intrinsics.checkNotNull(inputStream);
                    return inputStream;
                case "DCTDecode":
                    return foundStream;
                case "FlateDecode":
                    InputStream flateInputStream2 = new FlateInputStream(foundStream);
                    InputStream inputStream2 = decryptDic != null ? PredictorStreams.wrap(flateInputStream2 instanceof BufferedInputStream ? (BufferedInputStream) flateInputStream2 : new BufferedInputStream(flateInputStream2, 1024), decryptDic) : flateInputStream2;
                    Intrinsics.checkNotNull(inputStream2);
                    return inputStream2;
                case "LZW":
                    if (decryptDic == null) {
                        decryptDic = dictParser.getDefaultParams();
                    }
                    return new LzwInputStream(foundStream, decryptDic);
                case "RL":
                    return new RunLengthInputStream(foundStream);
                case "Crypt":
                    if (decryptDic == null) {
                        decryptDic = dictParser.getDefaultParams();
                    }
                    return new CryptFilterInputStream(foundStream, dictionary, decryptDic);
                case "RunLengthDecode":
                    return new RunLengthInputStream(foundStream);
                case "ASCII85Decode":
                    return new Ascii85InputStream(foundStream);
                case "LZWDecode":
                    if (decryptDic == null) {
                        decryptDic = dictParser.getDefaultParams();
                    }
                    return new LzwInputStream(foundStream, decryptDic);
                default:
                    break;
            }
            // An unknown name throws PdfException, which is rethrown unchanged below.
            throw new PdfException("Unsupported filter: " + name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
