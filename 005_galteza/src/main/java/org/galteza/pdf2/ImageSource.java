package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A source of image data that may be read as a BufferedImage.
 */
interface ImageSource {
    
    boolean canReadImage();
    
    BufferedImage getBufferedImage(ColorSpace colorSpace) throws IOException;
    
}
