/*
 * Resolves a PDF font name to a font program loaded from a file listed in FontRegistry. Lookups
 * first try a lowercase name index, then name variants and a table of substitute names for the
 * standard 14 fonts. getFontOrFallback adds a style-based standard font and finally the cache's
 * last-resort font. Both lookup tables are built once in the static initializer and only read
 * afterwards. Loaded programs are kept in the ResourceCache's font-file map, keyed by the registry
 * font name.
 */
package app.font;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fontfile.CffFile;
import fontfile.TrueTypeFile;
import fontprogram.FontProgram;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import pdfcontent.ResourceCache;
import stream.FontInputStream;
import pdf.util.Log;

public final class FontMapper {

    public static final FontMapper INSTANCE = new FontMapper();
    /**
     * Maps a lowercase standard font name, or an AFM alias of one, to an ordered list of
     * substitute font names, tried first to last.
     */
    private static final Map fontNameAliases;
    /**
     * Maps each registry font's lowercase name, and also its form without hyphens, to its
     * FontInfo; a later font with the same key replaces the earlier one.
     */
    private static final Map fontInfoByName;

    static {
        Pair[] pairs = new Pair[14];
        pairs[0] = TuplesKt.to("Courier".toLowerCase(Locale.ROOT), namesOf("CourierNew", "CourierNewPSMT", "LiberationMono", "NimbusMonL-Regu", "NotoSerif", "DroidSansMono"));
        pairs[1] = TuplesKt.to("Courier-Bold".toLowerCase(Locale.ROOT), namesOf("CourierNewPS-BoldMT", "CourierNew-Bold", "LiberationMono-Bold", "NimbusMonL-Bold", "NotoSerif-Bold", "DroidSansMono"));
        pairs[2] = TuplesKt.to("Courier-Oblique".toLowerCase(Locale.ROOT), namesOf("CourierNewPS-ItalicMT", "CourierNew-Italic", "LiberationMono-Italic", "NimbusMonL-ReguObli", "NotoSerif-Italic"));
        pairs[3] = TuplesKt.to("Courier-BoldOblique".toLowerCase(Locale.ROOT), namesOf("CourierNewPS-BoldItalicMT", "CourierNew-BoldItalic", "LiberationMono-BoldItalic", "NimbusMonL-BoldObli", "NotoSerif-BoldItalic"));
        pairs[4] = TuplesKt.to("Helvetica".toLowerCase(Locale.ROOT), namesOf("ArialMT", "Arial", "LiberationSans", "NimbusSanL-Regu", "Roboto-Regular", "SourceSansPro-Regular"));
        pairs[5] = TuplesKt.to("Helvetica-Bold".toLowerCase(Locale.ROOT), namesOf("Arial-BoldMT", "Arial-Bold", "LiberationSans-Bold", "NimbusSanL-Bold", "Roboto-Bold", "SourceSansPro-Bold"));
        pairs[6] = TuplesKt.to("Helvetica-Oblique".toLowerCase(Locale.ROOT), namesOf("Arial-ItalicMT", "Arial-Italic", "Helvetica-Italic", "LiberationSans-Italic", "NimbusSanL-ReguItal", "Roboto-Italic", "SourceSansPro-Italic"));
        pairs[7] = TuplesKt.to("Helvetica-BoldOblique".toLowerCase(Locale.ROOT), namesOf("Arial-BoldItalicMT", "Helvetica-BoldItalic", "LiberationSans-BoldItalic", "NimbusSanL-BoldItal", "Roboto-BoldItalic", "SourceSansPro-BoldItalic"));
        pairs[8] = TuplesKt.to("Times-Roman".toLowerCase(Locale.ROOT), namesOf("TimesNewRomanPSMT", "TimesNewRoman", "TimesNewRomanPS", "LiberationSerif", "NimbusRomNo9L-Regu", "NotoSerif"));
        pairs[9] = TuplesKt.to("Times-Bold".toLowerCase(Locale.ROOT), namesOf("TimesNewRomanPS-BoldMT", "TimesNewRomanPS-Bold", "TimesNewRoman-Bold", "LiberationSerif-Bold", "NimbusRomNo9L-Medi", "NotoSerif-Bold", "Roboto-Bold"));
        pairs[10] = TuplesKt.to("Times-Italic".toLowerCase(Locale.ROOT), namesOf("TimesNewRomanPS-ItalicMT", "TimesNewRomanPS-Italic", "TimesNewRoman-Italic", "LiberationSerif-Italic", "NimbusRomNo9L-ReguItal", "NotoSerif-Italic", "Roboto-Italic"));
        pairs[11] = TuplesKt.to("Times-BoldItalic".toLowerCase(Locale.ROOT), namesOf("TimesNewRomanPS-BoldItalicMT", "TimesNewRomanPS-BoldItalic", "TimesNewRoman-BoldItalic", "LiberationSerif-BoldItalic", "NimbusRomNo9L-MediItal", "NotoSerif-BoldItalic", "Roboto-BoldItalic"));
        // Symbol's substitutes are listed directly rather than through namesOf; the resulting list
        // is used the same way.
        pairs[12] = TuplesKt.to("Symbol".toLowerCase(Locale.ROOT), CollectionsKt.listOf(new String[]{"Symbol", "SymbolMT", "StandardSymL"}));
        pairs[13] = TuplesKt.to("ZapfDingbats".toLowerCase(Locale.ROOT), namesOf("ZapfDingbatsITCbyBT-Regular", "ZapfDingbatsITC", "Dingbats", "MS-Gothic"));
        Map aliasesByName = MapsKt.mutableMapOf(pairs);
        // Gives each AFM alias the same substitute list as the standard font it names. Keys
        // already present are left alone, and an alias whose target has no list is skipped.
        for (Map.Entry e : (Set<Map.Entry>) AfmRegistry.INSTANCE.getAliases().entrySet()) {
            String key = (String) e.getKey();
            String afmName = ((String) e.getValue());
            if (!aliasesByName.containsKey(key)) {
                // The alias target is lowercased to match the keys of the pairs above; for
                // example, a value "Helvetica" finds the list under "helvetica".
                String stdName = afmName.toLowerCase(Locale.ROOT);
                List aliases = (List) aliasesByName.get(stdName);
                if (aliases != null) {
                    aliasesByName.put(key, aliases);
                }
            }
        }
        fontNameAliases = aliasesByName;
        HashMap informationByName = new HashMap<>();
        Iterator fonts = FontRegistry.INSTANCE.getFonts().iterator();
        while (fonts.hasNext()) {
            FontInfo info = (FontInfo) fonts.next();
            String name = info.getName().toLowerCase(Locale.ROOT);
            informationByName.put(name, info);
            // A name such as "liberationsans-bold" is indexed both as written and as
            // "liberationsansbold", so a PDF name with no hyphen still matches.
            if (StringsKt.contains(name, '-', false)) {
                name = StringsKt.replace(name, "-", "", false);
                informationByName.put(name, info);
            }
        }
        fontInfoByName = informationByName;
    }

    private FontMapper() {
    }

    private static List namesOf(String... names) {
        return CollectionsKt.listOf(Arrays.copyOf(names, names.length));
    }

    /**
     * Tries each substitute in list order and returns the first one the registry has in the
     * requested format, or null if the name has no list or no substitute is present.
     */
    private final FontInfo findByAlias(String name, String format) {
        List aliases = (List) fontNameAliases.get(name);
        Iterator aliasesIterator = aliases != null ? aliases.iterator() : null;
        if (aliasesIterator != null) {
            while (aliasesIterator.hasNext()) {
                String alias = (String) aliasesIterator.next();
                FontInfo info = INSTANCE.findFontInfo(alias, format);
                if (info != null) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Picks a standard-14 name from the font's style. Fixed pitch leads to Courier; a font that is
     * not serif and whose name lacks "times" in any case leads to Helvetica; all others lead to
     * Times. Boldness comes from the name and italics from the descriptor. For example,
     * "Arial-BoldMT" with neither fixed-pitch nor serif set and the italic flag clear gives
     * "Helvetica-Bold".
     */
    private final String getFallbackName(final String fontName, final FontDescriptor descriptor) {
        if (descriptor == null) {
            // Without a descriptor the style is unknown, so a single generic name is used.
            return "Roboto";
        }
        String baseFont = fontName.toLowerCase(Locale.ROOT);
        final boolean bold = this.isBold(baseFont);
        final boolean italic = descriptor.isItalic();
        final String fallbackName;
        if (descriptor.isFixedPitch()) {
            if (bold && italic) {
                fallbackName = "Courier-BoldOblique";
            } else if (bold) {
                fallbackName = "Courier-Bold";
            } else {
                fallbackName = italic ? "Courier-Oblique" : "Courier";
            }
        } else if (!descriptor.isSerif() && !StringsKt.contains(fontName, "times", true)) {
            if (bold && italic) {
                fallbackName = "Helvetica-BoldOblique";
            } else if (bold) {
                fallbackName = "Helvetica-Bold";
            } else {
                fallbackName = italic ? "Helvetica-Oblique" : "Helvetica";
            }
        } else if (bold && italic) {
            fallbackName = "Times-BoldItalic";
        } else if (bold) {
            fallbackName = "Times-Bold";
        } else {
            fallbackName = italic ? "Times-Italic" : "Times-Roman";
        }

        return fallbackName;
    }

    /**
     * Lookup stops at the first hit, in this order: the normalised name, a hyphen variant, the
     * aliases, a comma variant, then the name plus "-regular". format narrows matches to one format;
     * null accepts any format.
     */
    public final FontProgram findFont(final String fontName, final String format, final ResourceCache cache) {
        Intrinsics.checkNotNullParameter(cache, "cache");
        if (fontName == null) {
            return null;
        } else {
            String normalizedName = fontName;
            // Spaces are removed and the name is lowercased to match the index keys; for example,
            // "Times New Roman,Bold" becomes "timesnewroman,bold".
            normalizedName = StringsKt.replace(normalizedName, " ", "", false);
            normalizedName = normalizedName.toLowerCase(Locale.ROOT);
            String modifiedName = normalizedName;
            FontInfo fontInfo = this.findFontInfo(normalizedName, format);
            if (fontInfo == null) {
                if (StringsKt.contains(normalizedName, '-', false)) {
                    modifiedName = StringsKt.replace(normalizedName, "-", "", false);
                    fontInfo = this.findFontInfo(modifiedName, format);
                } else {
                    fontInfo = null;
                }
                if (fontInfo == null) {
                    // Aliases are looked up by the normalised name without its subset tag, not by
                    // any variant built above.
                    fontInfo = this.findByAlias(normalizedName.substring(normalizedName.indexOf('+') + 1), format);
                    if (fontInfo == null) {
                        // A comma usually separates the family from a style, so "arial,bold" is
                        // retried as "arial-bold".
                        if (StringsKt.contains(normalizedName, ',', false)) {
                            modifiedName = StringsKt.replace(normalizedName, ",", "-", false);
                            fontInfo = this.findFontInfo(modifiedName, format);
                        } else {
                            fontInfo = null;
                        }
                        if (fontInfo == null) {
                            // A bare family such as "roboto" is finally retried as
                            // "roboto-regular".
                            modifiedName = normalizedName + "-regular";
                            fontInfo = this.findFontInfo(modifiedName, format);
                        }
                    }
                }
            }

            // Null when no step matched, and also when the matched file could not be loaded.
            return fontInfo != null ? INSTANCE.loadFont(fontInfo, fontName, cache) : null;
        }
    }

    /**
     * Tries the exact name, then the standard font matching the descriptor's style, then the
     * cache's last-resort font. The second step goes through findFont, so the standard name can
     * resolve through its substitute list. A null name skips both lookups.
     */
    public final FontProgram getFontOrFallback(String fontName, FontDescriptor descriptor, ResourceCache cache) {
        Intrinsics.checkNotNullParameter(cache, "cache");
        if (fontName != null) {
            FontProgram font = this.findFont(fontName, null, cache);
            if (font != null) {
                return font;
            }
            font = this.findFont(this.getFallbackName(fontName, descriptor), null, cache);
            if (font != null) {
                return font;
            }
        }

        // This step is reached for a null name and whenever both lookups fail.
        Log.warn("Using last resort font for " + fontName);
        return cache.getLastResortFont();
    }

    /**
     * Strips a subset tag, looks the rest up lowercased and returns the match only when format is
     * null or equals the font's format; a match in another format gives null.
     */
    private final FontInfo findFontInfo(String fontName, String format) {
        FontInfo fontInfo = null;

        // Drop a subset tag in front of the name, e.g. "ABCDEF+"
        if (StringsKt.contains(fontName, "+", false)) {
            // Everything up to the first '+' is dropped, so "abcdef+arial" is looked up as
            // "arial".
            int plusIndex = StringsKt.indexOf(fontName, '+', 0, false);
            fontName = fontName.substring(plusIndex + 1);
        }

        fontInfo = (FontInfo) fontInfoByName.get(fontName.toLowerCase(Locale.ROOT));
        return fontInfo == null || format == null || Intrinsics.areEqual(fontInfo.getFormat(), format) ? fontInfo : null;
    }

    /**
     * Expects a lowercase name; "bold", "black" and "heavy" all count as bold, so
     * "arial-blackitalic" is bold.
     */
    private final boolean isBold(String name) {
        return !StringsKt.contains(name, "bold", false) && !StringsKt.contains(name, "black", false) && !StringsKt.contains(name, "heavy", false) ? false : true;
    }

    private final FontProgram loadFont(FontInfo fontInfo, String name, ResourceCache cache) {
        Map fontFiles = cache.getFontFiles();
        // The cache is keyed by the registry font name, so different PDF names that resolve to the
        // same file share one loaded program.
        Object program = fontFiles.get(fontInfo.getName());
        if (program == null) {
            Object fontProgram = null;
            try {
                FontInputStream input = new FontInputStream(new FileInputStream(fontInfo.getFile()));
                TrueTypeFile fontFile;
                // Only the "ttf" format is parsed as TrueType; every other format is parsed as
                // CFF.
                if (Intrinsics.areEqual(fontInfo.getFormat(), "ttf")) {
                    fontFile = new TrueTypeFile(input);
                } else {
                    fontFile = new CffFile(input);
                }

                // The tables are read here, so a damaged file fails inside this try block and is
                // reported instead of failing later during rendering.
                TrueTypeFile.readTables$default(fontFile, false, 1, null);
                fontProgram = fontFile;
            } catch (Exception e) {
                Log.warn("Could not load font file: " + fontInfo.getFileName());
            }

            fontFiles.put(fontInfo.getName(), fontProgram);
            program = fontProgram;
        }

        return (FontProgram) program;
    }
}
