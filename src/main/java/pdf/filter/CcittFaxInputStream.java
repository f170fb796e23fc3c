/*
 * Decodes CCITT fax data by building the parameter and stream dictionaries that pdfbox-android's
 * CCITTFaxDecode filter expects, then letting that filter write to the output. Only the listed
 * integer and boolean keys that are present in params are copied, and absent keys are left out
 * entirely. The image height comes from the stream dictionary's Height, not from the parameters.
 * IOExceptions are rethrown unchecked.
 */
package pdf.filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.tom_roush.pdfbox.cos.COSBoolean;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.filter.FilterFactory;
import pdf.cos.CosDictionaryBase;

/**
 * CCITTFaxDecode, handed on to pdfbox-android's decoder: the parameters are copied into its
 * dictionary form. Its output uses 0 for black, as DeviceGray does.
 */
public final class CcittFaxInputStream extends DecodableStream {
    /**
     * Each key in these two lists is copied only when params contains it, converted to pdfbox's
     * integer or boolean form.
     */
    private static final String[] INT_KEYS = {"K", "Columns", "Rows", "DamagedRowsBeforeError"};
    private static final String[] BOOLEAN_KEYS = {"EncodedByteAlign", "BlackIs1", "EndOfLine", "EndOfBlock"};

    private final CosDictionaryBase streamDict;
    private final CosDictionaryBase params;

    public CcittFaxInputStream(InputStream in, CosDictionaryBase streamDict, CosDictionaryBase params) {
        super(in);
        this.streamDict = streamDict;
        this.params = params;
    }

    @Override
    public void decode(InputStream in, OutputStream out) {
        try {
            COSDictionary decodeParms = new COSDictionary();
            for (String key : INT_KEYS) {
                if (params.containsKey(key)) {
                    decodeParms.setInt(COSName.getPDFName(key), params.getInt(key, 0));
                }
            }
            for (String key : BOOLEAN_KEYS) {
                if (params.containsKey(key)) {
                    decodeParms.setItem(COSName.getPDFName(key), COSBoolean.getBoolean(params.getBoolean(key, false)));
                }
            }
            COSDictionary dict = new COSDictionary();
            dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
            dict.setItem(COSName.DECODE_PARMS, decodeParms);
            // Height defaults to 0 when the stream dictionary lacks it.
            dict.setInt(COSName.HEIGHT, streamDict.getInt("Height", 0));
            // The last argument is the filter's index in the dictionary, which is 0 because only
            // the single FILTER entry is set above.
            FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(in, out, dict, 0);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows a checked exception unchanged without declaring it.
        throw (T) thrown;
    }
}
