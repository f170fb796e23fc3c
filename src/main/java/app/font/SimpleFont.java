/*
 * Base class for PDF simple fonts: it holds the font dictionary, optional AFM metrics and a font
 * descriptor, and works out per-code glyph widths. getWidth combines /Widths, the descriptor's
 * MissingWidth, standard AFM widths and the subclass's own width through the abstract methods.
 * Results are cached per code. The /Widths array is read lazily by loadWidths and stored through
 * WidthsAccessor. Two fonts are equal when they share an equal dictionary, so fonts built from the
 * same dictionary count as one.
 */
package app.font;

import android.content.Context;
import android.graphics.PointF;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import afm.AfmMetrics;
import pdf.cos.COSArray;
import pdf.cos.COSDictionary;
import pdf.cos.COSNumber;
import pdf.cos.CosDictionaryBase;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pdf.parser.COSParser;
import pdf.render.GlyphSource;
import pdf.util.PdfMatrix;

public abstract class SimpleFont {

    public static final FontFactory FACTORY;
    private final CosDictionaryBase dict;
    /**
     * Parsed /Widths entries, indexed from FirstChar; null until loadWidths first runs, then never
     * rebuilt.
     */
    private List widths;
    private final AfmMetrics metrics;
    private final FontDescriptor fontDescriptor;
    /**
     * Maps a character code to its resolved width, so each code goes through the lookup chain in
     * getWidth once.
     */
    private final HashMap widthCache;
    private static final PdfMatrix FONT_MATRIX;
    public static PdfMatrix getDefaultFontMatrix() {
        return SimpleFont.FONT_MATRIX;
    }

    static {
        FACTORY = new FontFactory(null);
        // Scales glyph space by 1/1000, the usual unit for simple-font widths; getDisplacement
        // divides by 1000 to match.
        FONT_MATRIX = PdfMatrix.factory.of(0.001f, 0.0f, 0.0f, 0.001f, 0.0f, 0.0f );
    }

    /**
     * Metrics may be absent here. The descriptor comes from the dictionary if it has one, is
     * otherwise built from the AFM metrics, and is null when neither exists.
     */
    public SimpleFont(Context ctx, CosDictionaryBase dict, String fontName) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(dict, "d");
        this.widthCache = new HashMap();
        this.dict = dict;
        this.metrics = AfmRegistry.INSTANCE.load(ctx, fontName);
        COSDictionary fdDict = dict.getDictionary("FontDescriptor");
        FontDescriptor descriptor;
        if (fdDict != null) {
            descriptor = new FontDescriptor(fdDict);
        } else if (metrics != null) {
            descriptor = FACTORY.createDescriptor(metrics, dict.getDictParser());
        } else {
            descriptor = null;
        }
        this.fontDescriptor = descriptor;
    }

    /**
     * Constructor for a font known by name only: AFM metrics are required and the descriptor is
     * always built from them, even if the dictionary has its own FontDescriptor.
     */
    public SimpleFont(Context ctx, String fontName, CosDictionaryBase dict) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(fontName, "baseFont");
        Intrinsics.checkNotNullParameter(dict, "d");
        this.widthCache = new HashMap();
        this.dict = dict;
        AfmMetrics afm = AfmRegistry.INSTANCE.load(ctx, fontName);
        if (afm == null) {
            // Fails here, at construction, so later width lookups never run without metrics.
            throw new IllegalArgumentException("No AFM for font " + fontName);
        } else {
            this.metrics = afm;
            this.fontDescriptor = FACTORY.createDescriptor(this.metrics, dict.getDictParser());
        }
    }

    protected final FontDescriptor getFontDescriptor() {
        return this.fontDescriptor;
    }

    public float getWidth(int code)  {
        Float cached = (Float) this.widthCache.get(code);
        if (cached != null) {
            return cached;
        } else {
            Float width;
            // Without Widths and without the descriptor's MissingWidth (0 counts as none), the
            // width comes from standard metrics for standard fonts and from the subclass otherwise.
            if (this.dict.getObject("Widths") == null && (this.fontDescriptor == null || this.fontDescriptor.getMissingWidth() == 0.0F)) {
                if (this.isStandard()) {
                    width = this.getStandardWidth(code);
                } else {
                    width = this.getWidthOfCode(code);
                }
            } else {
                // Reached when /Widths exists or MissingWidth is nonzero; the list is empty when
                // there is no /Widths, which makes every index miss.
                List widthList = this.loadWidths();
                int index = this.widthIndex(code, widthList);
                if (index >= 0) {
                    Float listed = (Float) widthList.get(index);
                    // A /Widths entry that is not a number is stored as null and gives width 0
                    // here.
                    if (listed == null) {
                        listed = 0.0F;
                    }
                    width = listed;
                } else {
                    // For a code outside the listed range, an existing descriptor wins even when
                    // its MissingWidth is 0. Standard and subclass widths are used only when there
                    // is no descriptor.
                    FontDescriptor descriptor = this.fontDescriptor;
                    if (descriptor != null) {
                        width = descriptor.getMissingWidth();
                    } else if (this.isStandard()) {
                        width = this.getStandardWidth(code);
                    } else {
                        width = this.getWidthOfCode(code);
                    }
                }
            }

            // The result is cached whichever branch produced it, including a width of 0.
            this.widthCache.put(code, width);
            return width;
        }
    }

    /**
     * Whether the font's /Widths gives the code a width: within FirstChar..LastChar and a number
     * entry.
     */
    public boolean hasWidth(int code) {
        List widthList = this.loadWidths();
        int index = this.widthIndex(code, widthList);
        return index >= 0 && widthList.get(index) != null;
    }

    /**
     * The index of the code's entry in /Widths, or -1. For example, FirstChar 32 and code 65 give
     * index 33. The code must lie within FirstChar..LastChar and inside the list.
     */
    private int widthIndex(int code, List widthList) {
        // FirstChar and LastChar both default to 0, so a dictionary missing them can only match
        // code 0.
        int firstChar = this.dict.getInt("FirstChar", 0);
        int lastChar = this.dict.getInt("LastChar", 0);
        int index = code - firstChar;
        // Both the LastChar limit and the list size limit the index; for example, FirstChar 32,
        // LastChar 126 and 90 entries reject code 125, whose index is 93.
        return code >= firstChar && code <= lastChar && index < widthList.size() ? index : -1;
    }

    public final String getBaseFontName() {
        return this.dict.getStringValue("BaseFont");
    }

    protected final CosDictionaryBase getDict() {
        return this.dict;
    }

    protected final AfmMetrics getMetrics() {
        return this.metrics;
    }

    /**
     * Hash and equality both follow the dictionary, so a font can serve as a key in maps of fonts.
     */
    @Override
    public int hashCode() {
        return this.dict.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        boolean isFont = other instanceof SimpleFont;
        SimpleFont font = isFont ? (SimpleFont) other : null;
        CosDictionaryBase otherDict;
        if (font != null) {
            otherDict = font.dict;
        } else {
            otherDict = null;
        }

        return Intrinsics.areEqual(otherDict, this.dict);
    }

    public PointF getDisplacement(final int code) {
        // Converts from 1/1000 units to text space; for example, a width of 600 gives an advance
        // of 0.6 along x and none along y.
        return new PointF(this.getWidth(code) / 1000, 0.0F);
    }

    public abstract float getWidthOfCode(final int code);

    /**
     * Reads one code per byte and returns -1 at end of stream. Any I/O failure is rethrown
     * unchanged, even though the signature declares no checked exception.
     */
    public int read(final InputStream ins) {
        try {
            Intrinsics.checkNotNullParameter(ins, "ins");
            return ins.read();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Subclasses can override this; by default every simple font shares the one 0.001 matrix.
     */
    public PdfMatrix getFontMatrix() {
        return FONT_MATRIX;
    }

    public boolean isVertical() {
        return false;
    }

    /** Simple fonts are horizontal; Type 0 fonts with a vertical CMap override this. */
    public boolean isVerticalCode(final int code) {
        return false;
    }

    protected abstract float getStandardWidth(final int code);

    public PointF getVerticalOrigin(final int code) {
        return new PointF();
    }

    public abstract GlyphSource createGlyphSource();

    public String getName() {
        return this.getBaseFontName();
    }

    public abstract boolean isEmbedded();

    protected final List loadWidths() {
        List loaded = this.widths;
        // Built only on the first call; an absent /Widths gives an empty list, which is stored
        // too, so the array is not looked up again.
        if (loaded == null) {
            COSArray widthsArray = this.dict.getArray("Widths");
            ArrayList values = null;
            if (widthsArray != null) {
                Iterable indices = CollectionsKt.getIndices(widthsArray);
                values = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
                Iterator iterator = indices.iterator();
                while (iterator.hasNext()) {
                    // Each array index gives one list slot, so list positions stay aligned with
                    // code minus FirstChar even when an entry is not a number.
                    Object value = widthsArray.getObject(((IntIterator) iterator).nextInt());
                    COSNumber number = value instanceof COSNumber ? (COSNumber) value : null;
                    values.add(number != null ? Float.valueOf(number.floatValue()) : null);
                }
            }

            if (values == null) {
                loaded = CollectionsKt.emptyList();
            } else {
                loaded = values;
            }

            // Stores the list in the widths field through the property accessor.
            new WidthsAccessor(this).set(loaded);
        }

        return loaded;
    }

    public boolean isStandard() {
        boolean standard;
        // Embedded fonts are never standard, whatever their name.
        if (this.isEmbedded()) {
            standard = false;
        } else {
            Map aliases = AfmRegistry.INSTANCE.getAliases();
            String name = this.getName();
            String lowerName;
            if (name != null) {
                lowerName = name.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
            } else {
                lowerName = null;
            }

            // A font is standard when its lowercase BaseFont is a key in the AFM alias map; for
            // example, "Helvetica" is checked as "helvetica".
            standard = aliases.containsKey(lowerName);
        }

        return standard;
    }

    @Override
    public String toString() {
        // Gives an empty string rather than null when BaseFont is missing.
        String name = this.getName();
        if (name == null) {
            name = "";
        }

        return name;
    }

    /**
     * Static access to the private widths field, used by WidthsAccessor.
     */
    public static final void access$setWidths(SimpleFont font, List widths) {
        font.widths = widths;
    }

    public static final List access$getWidths(SimpleFont font) {
        return font.widths;
    }

    // Lets a checked exception pass through a method that does not declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds shared helpers with no state, reached through the static FACTORY field.
     */
    public static final class FontFactory {
        private FontFactory() {
        }

        public final String getBaseFont(CosDictionaryBase dict) {
            Intrinsics.checkNotNullParameter(dict, "<this>");
            return dict.getStringValue("BaseFont");
        }

        public final PdfMatrix getDefaultFontMatrix() {
            return SimpleFont.getDefaultFontMatrix();
        }

        /**
         * Builds a minimal descriptor from AFM metrics: a new dictionary with Type FontDescriptor
         * and, for symbolic fonts, Flags 4, the Symbolic bit. A non-symbolic font gets no Flags
         * and so reads as 0, with no MissingWidth or embedded streams.
         */
        public final FontDescriptor createDescriptor(AfmMetrics metrics, COSParser dictParser) {
            Intrinsics.checkNotNullParameter(metrics, "metrics");
            Intrinsics.checkNotNullParameter(dictParser, "dictParser");
            COSDictionary dict = new COSDictionary(dictParser, null, 2, null);
            dict.setItem("Type", "FontDescriptor");
            if (metrics.isSymbolic()) {
                dict.setInt("Flags", 4);
            }

            return new FontDescriptor(dict);
        }

        public FontFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
