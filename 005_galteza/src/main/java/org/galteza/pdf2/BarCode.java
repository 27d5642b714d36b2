package org.galteza.pdf2;

/**
 * A barcode: text encoded as a pattern of modules of a size.
 */
abstract class BarCode {
    /** Encode the text */
    abstract void encode(String text);

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract void setWidth(float width);

    public abstract void setHeight(float height);

    /** Draw the modules on a target: a PDFCanvas or a Graphics2D */
    protected abstract void doBarcodeOutput(Object target);

    public void draw(PDFCanvas canvas) {
        doBarcodeOutput(canvas);
        canvas.flush();
    }

    public void draw(java.awt.Graphics2D g) {
        doBarcodeOutput(g);
    }

    /** Fill one module */
    void dorect(Object target, float x, float y, float w, float h) {
        if (target instanceof PDFCanvas) {
            ((PDFCanvas)target).drawRectangle(x, y, x + w, y + h);
        } else {
            ((java.awt.Graphics2D)target).fill(new java.awt.geom.Rectangle2D.Float(x, y, w, h));
        }
    }
}
