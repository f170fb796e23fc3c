package pdfcontent;

import app.font.SimpleFont;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;
import com.selrevan.pdfbox.model.graphics.image.ImageXObject;

import java.util.HashMap;
import java.util.Map;

import pdf.cos.COSStream;
import pdf.cos.CosDictionaryBase;
import pdf.graphics.ExtGState;
import pdf.oc.OptionalContentGroup;
import pdf.oc.OptionalContentMembership;
import pdf.shading.Shading;
import pdf.util.Log;
import pdf.xobject.FormXObject;

/**
 * A /Resources dictionary with cached lookups by name. Fonts and XObjects are shared through the
 * document's ResourceCache, so a font or image used on several pages is built once.
 */
public class PdfResources {
    private final ResourceCache cache;
    private final CosDictionaryBase dict;
    private final Map<String, ColorSpace> colorSpaces = new HashMap<>();
    private final Map<String, ExtGState> extGStates = new HashMap<>();
    private final Map<String, Shading> shadings = new HashMap<>();

    public PdfResources(ResourceCache cache, CosDictionaryBase dict) {
        this.cache = cache;
        this.dict = dict;
    }

    public final CosDictionaryBase root() {
        return this.dict;
    }

    public final ResourceCache getDocument() {
        return this.cache;
    }

    private Object lookup(String type, String name) {
        CosDictionaryBase sub = this.dict.getDictionary(type);
        return sub != null ? sub.getObject(name) : null;
    }

    public final boolean hasColorSpace(String name) {
        CosDictionaryBase sub = this.dict.getDictionary("ColorSpace");
        return sub != null && sub.getObject(name) != null;
    }

    /**
     * A named resource or a device name (DeviceGray, DeviceRGB, DeviceCMYK, Pattern).
     */
    public final ColorSpace getColorSpace(String name) {
        if (hasColorSpace(name)) {
            return getColorSpace(name, false);
        }
        return ColorSpace.Companion.fromObject(name, this, false);
    }

    /**
     * The ColorSpace resource of that name; with inline set no Default* substitution is made.
     */
    public final ColorSpace getColorSpace(String name, boolean inline) {
        String key = inline ? name + "\u0000inline" : name;
        ColorSpace cs = this.colorSpaces.get(key);
        if (cs == null) {
            CosDictionaryBase sub = this.dict.getDictionary("ColorSpace");
            Object raw = sub != null ? sub.getRawValue(name) : null;
            if (raw == null) {
                return ColorSpace.Companion.fromObject(name, this, inline);
            }
            cs = ColorSpace.Companion.fromObject(raw, this, inline);
            this.colorSpaces.put(key, cs);
        }
        return cs;
    }

    /**
     * The operand of cs/CS or an inline image's /ColorSpace: a device name (inline images may
     * abbreviate it), Pattern, or a ColorSpace resource.
     */
    public final ColorSpace getNamedColorSpace(String name, boolean inline) {
        if (inline) {
            switch (name) {
                case "G":
                    name = "DeviceGray";
                    break;
                case "RGB":
                    name = "DeviceRGB";
                    break;
                case "CMYK":
                    name = "DeviceCMYK";
                    break;
                case "I":
                    name = "Indexed";
                    break;
                default:
                    break;
            }
        }
        return getColorSpace(name);
    }

    public final ExtGState getExtGState(String name) {
        ExtGState gs = this.extGStates.get(name);
        if (gs == null) {
            Object obj = lookup("ExtGState", name);
            if (!(obj instanceof CosDictionaryBase)) {
                return null;
            }
            gs = new ExtGState((CosDictionaryBase) obj);
            this.extGStates.put(name, gs);
        }
        return gs;
    }

    public final SimpleFont getFont(String name) {
        Object obj = lookup("Font", name);
        if (!(obj instanceof CosDictionaryBase)) {
            return null;
        }
        return this.cache.getFont((CosDictionaryBase) obj);
    }

    public final Object getXObject(String name) {
        Object obj = lookup("XObject", name);
        return obj != null ? resolve(obj) : null;
    }

    public final Shading getShading(String name) {
        Shading shading = this.shadings.get(name);
        if (shading == null) {
            Object obj = lookup("Shading", name);
            if (obj == null) {
                return null;
            }
            try {
                shading = Shading.Companion.create(obj, this);
            } catch (RuntimeException e) {
                Log.warn("Bad shading " + name + ": " + Log.messageOf(e));
                return null;
            }
            this.shadings.put(name, shading);
        }
        return shading;
    }

    public final Object getPattern(String name) {
        return lookup("Pattern", name);
    }

    /**
     * A /Properties entry as optional content, or null for other property lists.
     */
    public final ContentObject getProperty(String name) {
        return optionalContentOf(lookup("Properties", name));
    }

    /**
     * Wraps an XObject stream: forms and images are built once per document.
     */
    public final Object resolve(Object obj) {
        if (obj instanceof pdf.cos.COSObject) {
            obj = ((pdf.cos.COSObject) obj).getObject();
        }
        if (!(obj instanceof COSStream)) {
            return obj;
        }
        COSStream stream = (COSStream) obj;
        Map<Object, Object> xobjects = this.cache.getXObjects();
        Object xobject = xobjects.get(stream);
        if (xobject == null) {
            String subtype = stream.getName("Subtype");
            if ("Form".equals(subtype)) {
                xobject = new FormXObject(stream, this.cache);
            } else if ("Image".equals(subtype)) {
                xobject = new ImageXObject(stream, this);
            } else {
                return stream;
            }
            xobjects.put(stream, xobject);
        }
        return xobject;
    }

    /**
     * An /OC or /Properties value: an OCG or OCMD dictionary, else null.
     */
    public static ContentObject optionalContentOf(Object obj) {
        if (!(obj instanceof CosDictionaryBase)) {
            return null;
        }
        CosDictionaryBase d = (CosDictionaryBase) obj;
        String type = d.getName("Type");
        if ("OCG".equals(type)) {
            return new OptionalContentGroup(d);
        }
        if ("OCMD".equals(type)) {
            return new OptionalContentMembership(d);
        }
        return null;
    }
}
