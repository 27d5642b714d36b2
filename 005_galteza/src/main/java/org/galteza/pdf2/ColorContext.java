package org.galteza.pdf2;

import java.awt.GraphicsConfiguration;
import java.awt.image.ColorModel;

/**
 * Supplies the graphics configuration, color model and color spaces to use.
 */
interface ColorContext {

    GraphicsConfiguration getGraphicsConfiguration();
    
    ColorModel getColorModel();

    /**
     * Looks up a color space by its ICC name.
     */
    PDFColorSpace getColorSpace(String iccName);
    
    PDFColorSpace fixColorSpace(PDFColorSpace input);

}
