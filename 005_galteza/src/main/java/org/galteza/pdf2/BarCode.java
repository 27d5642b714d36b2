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
}
