/*
 * Holds four per-render maps that renderers fill and read through the getters. PageCacheKey pairs
 * an image with an int, so one image can have several entries. The maps are plain HashMaps and
 * nothing here evicts entries, so they live as long as the PageCache object.
 */
package pdfcontent;

import com.selrevan.pdfbox.model.graphics.image.PDImage;

import java.util.HashMap;
import java.util.Map;

/**
 * What one page render keeps: glyph sources by font, decoded images by (image, subsampling),
 * halved images by (image, halvings) and stencil masks by (image, bitmap width).
 */
public final class PageCache {
    private final Map<Object, Object> glyphCache = new HashMap<>();
    private final Map<Object, Object> imageCache = new HashMap<>();
    private final Map<Object, Object> scaledImageCache = new HashMap<>();
    private final Map<Object, Object> maskCache = new HashMap<>();

    public final Map getGlyphCache() {
        return this.glyphCache;
    }

    public final Map getImageCache() {
        return this.imageCache;
    }

    public final Map getScaledImageCache() {
        return this.scaledImageCache;
    }

    public final Map getMaskCache() {
        return this.maskCache;
    }

    public static final class PageCacheKey {
        private final PDImage image;
        private final int level;

        public PageCacheKey(PDImage image, int level) {
            this.image = image;
            this.level = level;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PageCacheKey)) {
                return false;
            }
            PageCacheKey that = (PageCacheKey) other;
            // Two keys match only when level is equal and the images are equal by equals, so the
            // same image at subsampling 2 and at subsampling 4 gives two entries.
            return this.level == that.level && this.image.equals(that.image);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal keys always hash alike.
            return this.image.hashCode() * 31 + this.level;
        }
    }
}
