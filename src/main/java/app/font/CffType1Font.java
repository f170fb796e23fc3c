/*
 * Lets a Type 1 font dictionary whose program is embedded as CFF reuse Type1Font unchanged. It
 * overrides the two hooks Type1Font calls from its constructor: reading the program, here from
 * FontFile3, and taking the built-in encoding, here from the CFF data.
 */
package app.font;

import java.io.IOException;
import java.util.Map;

import com.tom_roush.fontbox.encoding.Encoding;

import fontfile.CffFile;
import fontprogram.FontProgram;
import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdfcontent.ResourceCache;
import stream.FontInputStream;

/** A Type 1 font whose program is embedded as CFF (FontFile3 /Type1C or /OpenType). */
public class CffType1Font extends Type1Font {

    public CffType1Font(CosDictionaryBase dict, ResourceCache cache) {
        super(dict, cache);
    }

    @Override
    protected FontProgram readFontFile(FontDescriptor descriptor) throws IOException {
        // Without a descriptor or FontFile3 this returns null, and Type1Font then asks FontMapper
        // for a substitute.
        COSStream fontFile = descriptor != null ? descriptor.getFontFile3() : null;
        if (fontFile == null) {
            return null;
        }
        CffFile file = new CffFile(new FontInputStream(fontFile.getFilteredInputStream()));
        file.readTables(true);
        return file;
    }

    @Override
    protected Map<Integer, String> getBuiltInEncoding(FontProgram embeddedProgram) {
        // The cast holds because Type1Font passes only a program that this class's readFontFile
        // returned.
        Encoding builtIn = ((CffFile) embeddedProgram).getEncoding();
        return builtIn != null ? builtIn.getCodeToNameMap() : null;
    }
}
