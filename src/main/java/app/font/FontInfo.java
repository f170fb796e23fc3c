/*
 * Immutable record of one installed font file as FontRegistry lists it: the name fonts are matched
 * by, its format, and the file itself.
 */
package app.font;

import java.io.File;

/** An installed font file with its PostScript name and format ("ttf" or "otf"). */
public final class FontInfo {
    private final String name;
    private final String format;
    private final File file;

    public FontInfo(String name, String format, File file) {
        this.name = name;
        this.format = format;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return file.getName();
    }

    @Override
    public String toString() {
        return name + " (" + file + ")";
    }
}
