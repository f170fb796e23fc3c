/*
 * Holds what a document's pages share, each item built on first request and reused afterwards.
 * Fonts are keyed by the identity of their font dictionary and XObjects by their stream. The
 * DeviceCMYK space, with its RGB grid, and the default and last-resort fonts are each made once.
 * PdfResources fills and reads the XObject map and asks here for fonts, and FontCreator and
 * FontMapper are handed this cache so they can reach the Context and the font-file map. Nothing
 * here is synchronised.
 */
package pdfcontent;

import android.content.Context;

import app.font.FontCreator;
import app.font.FontMapper;
import app.font.SimpleFont;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.color.PDDeviceCMYK;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import fontprogram.FontProgram;
import pdf.cos.COSDictionary;
import pdf.cos.COSObject;
import pdf.cos.CosDictionaryBase;
import pdf.parser.COSParser;
import pdf.util.Log;

/**
 * What a document shares between its pages: fonts, XObjects, colour spaces by reference, loaded
 * font files, DeviceCMYK and the Context the font registries read their assets with.
 */
public final class ResourceCache {
    private final Context context;
    private final COSParser parser;
    /**
     * A plain HashMap, so keys compare by equals, unlike the identity maps below.
     */
    private final Map<Object, Object> fontFiles = new HashMap<>();
    private final Map<COSObject, ColorSpace> colorSpaceCache = new HashMap<>();
    /**
     * Keyed by identity, so two font dictionaries with equal entries still get separate fonts; a
     * null value records a font that failed to build.
     */
    private final Map<Object, SimpleFont> fonts = new IdentityHashMap<>();
    /**
     * Holds the FormXObject or ImageXObject made for each stream, with streams compared by
     * identity rather than content.
     */
    private final Map<Object, Object> xobjects = new IdentityHashMap<>();
    private PDDeviceCMYK deviceCMYK;
    private SimpleFont defaultFont;
    private FontProgram lastResortFont;

    public ResourceCache(Context context, COSParser parser) {
        this.context = context;
        this.parser = parser;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Font programs loaded from installed files, by font name (null for a file that failed).
     */
    public final Map getFontFiles() {
        return this.fontFiles;
    }

    public final Map getColorSpaceCache() {
        return this.colorSpaceCache;
    }

    /**
     * Package-private, so only pdfcontent classes such as PdfResources.resolve read and fill this
     * map.
     */
    final Map<Object, Object> getXObjects() {
        return this.xobjects;
    }

    /**
     * The font of a font dictionary, built once; null when it cannot be built.
     */
    public final SimpleFont getFont(CosDictionaryBase dict) {
        // Uses containsKey rather than a null check, so a dictionary whose font failed returns
        // null at once instead of running FontCreator again.
        if (this.fonts.containsKey(dict)) {
            return this.fonts.get(dict);
        }
        SimpleFont font;
        // Only a RuntimeException is caught; it is logged with the BaseFont name and then
        // remembered as null.
        try {
            font = FontCreator.INSTANCE.create(dict, this);
        } catch (RuntimeException e) {
            Log.warn("Could not create font " + dict.getName("BaseFont") + ": " + Log.messageOf(e));
            font = null;
        }
        this.fonts.put(dict, font);
        return font;
    }

    /**
     * Helvetica, for text shown without a font.
     */
    public final SimpleFont getDefaultFont() {
        // Builds the font from a made-up Type1 dictionary through FontCreator, like a document
        // font, but keeps it in its own field rather than the fonts map.
        if (this.defaultFont == null) {
            COSDictionary dict = new COSDictionary(this.parser);
            dict.setName("Type", "Font");
            dict.setName("Subtype", "Type1");
            dict.setName("BaseFont", "Helvetica");
            this.defaultFont = FontCreator.INSTANCE.create(dict, this);
        }
        return this.defaultFont;
    }

    /**
     * The installed font used when no other matches.
     */
    public final FontProgram getLastResortFont() {
        // Asks FontMapper for Helvetica with null as the second argument; a null result leaves the
        // field null, so the lookup runs again on the next call.
        if (this.lastResortFont == null) {
            this.lastResortFont = FontMapper.INSTANCE.findFont("Helvetica", null, this);
        }
        return this.lastResortFont;
    }

    public final PDDeviceCMYK getDeviceCMYK() {
        if (this.deviceCMYK == null) {
            this.deviceCMYK = new PDDeviceCMYK(cmykTable());
        }
        return this.deviceCMYK;
    }

    /**
     * The 9x9x9x9 grid of RGB bytes PDDeviceCMYK interpolates, C-major, from the plain formula
     * (1 - c)(1 - k) per channel.
     */
    private static byte[] cmykTable() {
        // 9^4 = 6561 grid points of 3 bytes each, 19,683 bytes in all.
        byte[] table = new byte[9 * 9 * 9 * 9 * 3];
        int i = 0;
        for (int c = 0; c < 9; c++) {
            for (int m = 0; m < 9; m++) {
                for (int y = 0; y < 9; y++) {
                    // k varies fastest, then y, m and c, so point (c, m, y, k) starts at byte 3 ×
                    // (((c × 9 + m) × 9 + y) × 9 + k).
                    for (int k = 0; k < 9; k++) {
                        // Each index step is 1/8, so indices 0..8 cover 0..1 inclusive; white
                        // scales all three channels by the share of black left uncovered.
                        float white = 1f - k / 8f;
                        // Worked example: c = 4 and k = 0 give 255 × 0.5 × 1 = 127.5, rounded to
                        // 128. Values above 127 are stored as negative signed bytes, for example
                        // 255 as -1.
                        table[i++] = (byte) Math.round(255 * (1f - c / 8f) * white);
                        table[i++] = (byte) Math.round(255 * (1f - m / 8f) * white);
                        table[i++] = (byte) Math.round(255 * (1f - y / 8f) * white);
                    }
                }
            }
        }
        return table;
    }
}
