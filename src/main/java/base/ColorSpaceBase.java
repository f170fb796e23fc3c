/*
 * getObject returns getName(), so each subclass's name string stands for the space.
 */
package base;

import com.selrevan.pdfbox.model.graphics.color.ColorSpace;

/**
 * Base of the device colour spaces: the space is written as its bare name.
 */
public abstract class ColorSpaceBase extends ColorSpace {
    public ColorSpaceBase() {
    }

    @Override
    public Object getObject() {
        return getName();
    }
}
