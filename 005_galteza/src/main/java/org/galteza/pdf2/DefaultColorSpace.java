package org.galteza.pdf2;

import java.awt.color.ColorSpace;

/**
 * The colour space of the initial graphics state: DeviceGray.
 */
final class DefaultColorSpace {
    private DefaultColorSpace() { }

    static ColorSpace getInstance() {
        return ColorSpaces.getGray();
    }
}
