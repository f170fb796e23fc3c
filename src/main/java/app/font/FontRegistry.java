/*
 * Scans the font folder on the first getFonts call and keeps the resulting list for every later
 * call. Each .ttf or .otf file is parsed just far enough to read its name and is then closed.
 * Files that fail to parse are skipped with a warning.
 */
package app.font;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.tom_roush.fontbox.ttf.OTFParser;
import com.tom_roush.fontbox.ttf.TTFParser;
import com.tom_roush.fontbox.ttf.TrueTypeFont;

import pdf.util.Log;

/**
 * The fonts installed on the device: the TrueType and OpenType files of /system/fonts, or of the
 * folder named by the system property fonts.dir. Listed once, on first use.
 */
public final class FontRegistry {
    public static final FontRegistry INSTANCE = new FontRegistry();
    private List<FontInfo> fonts;

    private FontRegistry() {
    }

    public synchronized Iterable<FontInfo> getFonts() {
        if (fonts == null) {
            // The property is read only once, so changing it after the first call has no effect.
            fonts = list(new File(System.getProperty("fonts.dir", "/system/fonts")));
        }
        return fonts;
    }

    private static List<FontInfo> list(File dir) {
        List<FontInfo> found = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder. The empty list is cached in
        // that case too, so the folder is not scanned again.
        File[] files = dir.listFiles();
        if (files == null) {
            Log.warn("No fonts in " + dir);
            return found;
        }
        // Sorting by path keeps the list in the same order on every run.
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName().toLowerCase(Locale.ROOT);
            // The extension check ignores case: "Roboto.TTF" counts as ttf.
            String format = fileName.endsWith(".ttf") ? "ttf" : fileName.endsWith(".otf") ? "otf" : null;
            if (format == null) {
                continue;
            }
            // Only the naming table is read here: the font is registered under its PostScript
            // name, which is what PDF files and FontMapper's table use.
            try {
                TrueTypeFont font = format.equals("ttf") ? new TTFParser(false, true).parse(file) : new OTFParser(false, true).parse(file);
                try {
                    String name = font.getName();
                    // If the font has no name, the file name minus its four-character extension is
                    // used: Foo.ttf gives Foo.
                    found.add(new FontInfo(name != null ? name : file.getName().substring(0, file.getName().length() - 4), format, file));
                } finally {
                    font.close();
                }
            } catch (Exception e) {
                Log.warn("Could not read font file: " + file.getName());
            }
        }
        return found;
    }
}
