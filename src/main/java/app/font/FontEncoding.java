/*
 * Builds a simple font's code-to-glyph-name table once, in its constructor. It picks a base table
 * from the /Encoding name or its BaseEncoding, falling back first to the font's built-in table and
 * then to Standard. It copies that base and writes the /Differences over the copy. getName then
 * only reads the finished table.
 */
package app.font;

import java.util.HashMap;
import java.util.Map;

import com.tom_roush.pdfbox.pdmodel.font.encoding.MacExpertEncoding;
import com.tom_roush.pdfbox.pdmodel.font.encoding.MacRomanEncoding;
import com.tom_roush.pdfbox.pdmodel.font.encoding.StandardEncoding;
import com.tom_roush.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

import pdf.cos.COSArray;
import pdf.cos.COSNumber;
import pdf.cos.CosDictionaryBase;

/**
 * Code to glyph name in a simple font: the encoding named by /Encoding or its BaseEncoding, else
 * the font's built-in one, else Standard; with the /Differences on top.
 */
final class FontEncoding {
    private final Map<Integer, String> names = new HashMap<>();
    private final boolean given;

    FontEncoding(CosDictionaryBase fontDict, Map<Integer, String> builtIn) {
        Object encoding = fontDict.getObject("Encoding");
        given = encoding != null;
        // /Encoding may be a name (a string here) or a dictionary. Any other value still counts as
        // given but adds neither a base nor differences.
        CosDictionaryBase encodingDict = encoding instanceof CosDictionaryBase ? (CosDictionaryBase) encoding : null;
        String baseName = encoding instanceof String ? (String) encoding : encodingDict != null ? encodingDict.getName("BaseEncoding") : null;
        // An absent or unrecognised name leaves base null, which sends the lookup on to the
        // built-in table.
        Map<Integer, String> base = named(baseName);
        if (base == null) {
            base = builtIn != null ? builtIn : StandardEncoding.INSTANCE.getCodeToNameMap();
        }
        // Copying keeps the Differences from changing the base map itself.
        names.putAll(base);
        COSArray differences = encodingDict != null ? encodingDict.getArray("Differences") : null;
        if (differences != null) {
            // [code name name ... code name ...]: each name takes the next code
            int code = 0;
            for (int i = 0; i < differences.size(); i++) {
                Object entry = differences.getObject(i);
                if (entry instanceof COSNumber) {
                    code = ((COSNumber) entry).intValue();
                } else if (entry instanceof String) {
                    names.put(code++, (String) entry);
                }
            }
        }
    }

    private static Map<Integer, String> named(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "WinAnsiEncoding":
                return WinAnsiEncoding.INSTANCE.getCodeToNameMap();
            case "MacRomanEncoding":
                return MacRomanEncoding.INSTANCE.getCodeToNameMap();
            case "MacExpertEncoding":
                return MacExpertEncoding.INSTANCE.getCodeToNameMap();
            case "StandardEncoding":
                return StandardEncoding.INSTANCE.getCodeToNameMap();
            default:
                return null;
        }
    }

    /** Whether the font dictionary has an /Encoding entry. */
    boolean isGiven() {
        return given;
    }

    /**
     * Null for a code that has no name in the table.
     */
    String getName(int code) {
        return names.get(code);
    }
}
