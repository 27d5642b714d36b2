package org.galteza.pdf2;

import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * What drawing a page needs from the renderer that runs it: images, objects loaded by
 * reference, fonts, and the output profile that what is drawn is recorded in.
 */
interface RenderingContext {

    /** An object loaded while drawing, with the resources to draw it with */
    class LoadedObject {
        final PDFObject object;
        final PageResources resources;

        LoadedObject(PDFObject object, PageResources resources) {
            this.object = object;
            this.resources = resources;
        }
    }

    OutputProfile getOutputProfile();

    BufferedImage renderImage(PDFImage image, Rectangle rect, AffineTransform at, Paint defaultFill, PageResources resources) throws IOException;

    LoadedObject loadObject(PDFDictionary dictionary, long ref, PageResources resources) throws IOException;

    FontHandler.FontData getFontData(PDFFont font) throws IOException;

    void setOutputFeature(OutputProfile.Feature feature);

    void registerFont(PDFFont font);
}
