package org.galteza.pdf2;

import java.awt.Color;
import java.awt.Paint;

/**
 * How a {@link PDFCanvas} draws: fill and line colours, line weight, font and size, and the
 * alignment and decoration of text.
 */
public class PDFStyle implements Cloneable {

    public static final int TEXTALIGN_LEFT = 1;
    public static final int TEXTALIGN_RIGHT = 2;
    public static final int TEXTALIGN_CENTER = 4;
    public static final int TEXTALIGN_JUSTIFY = 8;

    private Paint fillColor = Color.black;
    private Paint lineColor;
    private float lineWeighting = 1;
    private PDFFont font;
    private float fontSize = 12;
    private int textAlign = TEXTALIGN_LEFT;
    private boolean underline, strikeOut;

    public PDFStyle() {
    }

    public PDFStyle(PDFStyle other) {
        fillColor = other.fillColor;
        lineColor = other.lineColor;
        lineWeighting = other.lineWeighting;
        font = other.font;
        fontSize = other.fontSize;
        textAlign = other.textAlign;
        underline = other.underline;
        strikeOut = other.strikeOut;
    }

    /** The colour or pattern shapes and text are filled with; null fills nothing */
    public void setFillColor(Paint p) { fillColor = p; }
    public Paint getFillColor() { return fillColor; }

    /** The colour lines are stroked with; null strokes nothing */
    public void setLineColor(Paint p) { lineColor = p; }
    public Paint getLineColor() { return lineColor; }

    public void setLineWeighting(float w) { lineWeighting = w; }
    public float getLineWeighting() { return lineWeighting; }

    public void setFont(PDFFont font, float size) {
        this.font = font;
        this.fontSize = size;
    }

    /** The font, Helvetica if none was set */
    public PDFFont getFont() {
        if (font == null) font = new StandardFont(StandardFont.HELVETICA | 0xf000);
        return font;
    }

    public float getFontSize() { return fontSize; }

    public void setTextAlign(int align) { textAlign = align; }
    public int getTextAlign() { return textAlign; }

    public void setTextUnderline(boolean u) { underline = u; }
    public boolean getTextUnderline() { return underline; }

    public void setTextStrikeOut(boolean s) { strikeOut = s; }
    public boolean getTextStrikeOut() { return strikeOut; }

    /** The text style as a form field's default appearance, e.g. "/Helv 12 Tf 0 g" */
    String getDefaultAppearance() {
        PDFFont f = getFont();
        String abbr = f instanceof StandardFont ? ((StandardFont)f).getAbbreviation() : "Helv";
        return "/" + abbr + " " + PDFCanvas.num(fontSize) + " Tf " + PDFCanvas.colorOps(fillColor instanceof Color ? (Color)fillColor : Color.black, false);
    }

    public Object clone() {
        return new PDFStyle(this);
    }
}
