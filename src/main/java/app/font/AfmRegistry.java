/*
 * Maps the many names PDF files give the standard 14 fonts onto their AFM file names, and loads
 * each AFM at most once. The constructor fills a lowercase alias table. load looks the requested
 * name up in that table, starts the pdfbox-android resource loader if needed, then parses the AFM
 * and caches it under its canonical name. Every alias of one font therefore shares one AfmMetrics
 * object.
 */
package app.font;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.tom_roush.fontbox.afm.AFMParser;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import afm.AfmMetrics;
import pdf.util.Log;

/**
 * The metrics of the standard 14 fonts, from the AFM files that come with pdfbox-android, and the
 * other names PDF files give those fonts.
 */
public final class AfmRegistry {
    public static final AfmRegistry INSTANCE = new AfmRegistry();
    /**
     * Resource folder inside pdfbox-android; the file read is this folder plus the AFM name plus
     * .afm.
     */
    private static final String AFM_PATH = "com/tom_roush/pdfbox/resources/afm/";
    /** Lowercase font name to the name of its AFM file. */
    private final Map<String, String> aliases = new HashMap<>();
    /**
     * AFM name to parsed metrics; read and written only while holding its own lock in load.
     */
    private final Map<String, AfmMetrics> loaded = new HashMap<>();

    private AfmRegistry() {
        String[] standard = {"Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
                "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
                "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Symbol", "ZapfDingbats"};
        // Each standard name is an alias of itself, so a lookup by the canonical name succeeds
        // too.
        for (String name : standard) {
            alias(name, name);
        }
        // Other spellings map onto a standard face. "ArialMT" is stored as arialmt and resolves to
        // Helvetica, and every Symbol style resolves to plain Symbol.
        alias("CourierNew", "Courier");
        alias("CourierNew,Italic", "Courier-Oblique");
        alias("CourierNew,Bold", "Courier-Bold");
        alias("CourierNew,BoldItalic", "Courier-BoldOblique");
        alias("CourierNewPSMT", "Courier");
        alias("CourierNewPS-ItalicMT", "Courier-Oblique");
        alias("CourierNewPS-BoldMT", "Courier-Bold");
        alias("CourierNewPS-BoldItalicMT", "Courier-BoldOblique");
        alias("Arial", "Helvetica");
        alias("Arial,Italic", "Helvetica-Oblique");
        alias("Arial,Bold", "Helvetica-Bold");
        alias("Arial,BoldItalic", "Helvetica-BoldOblique");
        alias("ArialMT", "Helvetica");
        alias("Arial-ItalicMT", "Helvetica-Oblique");
        alias("Arial-BoldMT", "Helvetica-Bold");
        alias("Arial-BoldItalicMT", "Helvetica-BoldOblique");
        alias("Helvetica,Italic", "Helvetica-Oblique");
        alias("Helvetica,Bold", "Helvetica-Bold");
        alias("Helvetica,BoldItalic", "Helvetica-BoldOblique");
        alias("Times", "Times-Roman");
        alias("TimesNewRoman", "Times-Roman");
        alias("TimesNewRoman,Italic", "Times-Italic");
        alias("TimesNewRoman,Bold", "Times-Bold");
        alias("TimesNewRoman,BoldItalic", "Times-BoldItalic");
        alias("TimesNewRomanPSMT", "Times-Roman");
        alias("TimesNewRomanPS-ItalicMT", "Times-Italic");
        alias("TimesNewRomanPS-BoldMT", "Times-Bold");
        alias("TimesNewRomanPS-BoldItalicMT", "Times-BoldItalic");
        alias("Times,Italic", "Times-Italic");
        alias("Times,Bold", "Times-Bold");
        alias("Times,BoldItalic", "Times-BoldItalic");
        alias("Symbol,Italic", "Symbol");
        alias("Symbol,Bold", "Symbol");
        alias("Symbol,BoldItalic", "Symbol");
    }

    private void alias(String name, String afmName) {
        // Keys are lowercased with the root locale, so lookups ignore case and don't depend on the
        // device locale. A later alias for the same key replaces the earlier one.
        aliases.put(name.toLowerCase(Locale.ROOT), afmName);
    }

    /** Lowercase font name to the standard font (AFM) name it stands for. */
    public Map getAliases() {
        return aliases;
    }

    /**
     * The metrics of a standard font or one of its aliases, read once; null for any other name.
     * pdfbox-android reads its resources (AFM files, glyph list, CMaps) through the app's assets,
     * so its loader is started here with the first font.
     */
    public AfmMetrics load(Context ctx, String fontName) {
        // This runs before the name is checked, so even a call for an unknown font starts the
        // loader.
        if (!PDFBoxResourceLoader.isReady()) {
            PDFBoxResourceLoader.init(ctx.getApplicationContext());
        }
        // Lookups ignore case: "HELVETICA,BOLD" becomes helvetica,bold and resolves to
        // Helvetica-Bold. A null or unknown name returns null.
        String afmName = fontName != null ? aliases.get(fontName.toLowerCase(Locale.ROOT)) : null;
        if (afmName == null) {
            return null;
        }
        // The lock is held while parsing, so two threads asking for the same font parse it only
        // once.
        synchronized (loaded) {
            AfmMetrics metrics = loaded.get(afmName);
            if (metrics == null) {
                try (InputStream in = PDFBoxResourceLoader.getStream(AFM_PATH + afmName + ".afm")) {
                    metrics = new AfmMetrics(new AFMParser(in).parse(true));
                } catch (Exception e) {
                    Log.warn("Could not read AFM of " + afmName);
                    return null;
                }
                loaded.put(afmName, metrics);
            }
            return metrics;
        }
    }
}
