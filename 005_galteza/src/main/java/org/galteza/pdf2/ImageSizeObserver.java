/*
 * Lets a thread waiting on the PDFImage monitor resume once AWT reports both width and height, or
 * reports an abort or error, in which case error[0] is set first so the waiter can tell the cases
 * apart.
 */
package org.galteza.pdf2;

import java.awt.Image;
import java.awt.image.ImageObserver;

class ImageSizeObserver implements ImageObserver {
    final boolean[] error;
    final PDFImage image;

    ImageSizeObserver(PDFImage image, boolean[] error) {
        this.image = image;
        this.error = error;
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        if((infoflags & (WIDTH|HEIGHT)) == (WIDTH|HEIGHT)) {
            synchronized(image) {
                image.notify();
            }
            return true;
        }
        if((infoflags & (ABORT|ERROR)) != 0) {
            error[0] = true;
            synchronized(image) {
                image.notify();
            }
            return true;
        }
        return false;
    } 
}
