package org.galteza.pdf2;

import java.awt.color.ColorSpace;

/**
 * The Java colour spaces the library uses for the device spaces.
 */
final class ColorSpaces {
    static final ColorSpace SRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

    private ColorSpaces() { }

    static ColorSpace getGray() {
        return ColorSpace.getInstance(ColorSpace.CS_GRAY);
    }
}
