package org.galteza.pdf2;

import java.awt.Color;
import java.awt.Paint;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * A surface to draw on: shapes, text and other canvases, in a given style. It is a form
 * XObject, so it can be drawn on a page ({@link PDFPage#drawCanvas}), used as an annotation's
 * appearance, or turned into a pattern. What is drawn becomes its content on {@link #flush}.
 */
public class PDFCanvas extends PDFStream {

    private final float width, height;
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();
    private PDFStyle style = new PDFStyle();
    private boolean styleWritten;
    private boolean pathOpen;

    public PDFCanvas(float width, float height) {
        super("XObject");
        this.width = width;
        this.height = height;
        put("Subtype", PdfName.valueOf("Form"));
        put("FormType", PDFNumber.valueOf(1));
        put("BBox", new PDFArray(0, 0, width, height));
        put("Resources", new TypedDictionary());
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    static String num(double d) {
        if (d == (long)d) return Long.toString((long)d);
        return new BigDecimal(d).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String colorOps(Color c, boolean stroke) {
        float[] f = c.getRGBColorComponents(null);
        return num(f[0]) + " " + num(f[1]) + " " + num(f[2]) + (stroke ? " RG" : " rg");
    }

    void writeRaw(String s) {
        byte[] b = toBytes(s);
        content.write(b, 0, b.length);
    }

    void writeName(PdfName name) {
        try {
            name.writeTo(null, content, null, 0, 0);
            content.write(' ');
        } catch (IOException e) {
            throw wrapException(e);
        }
    }

    /** Add content stream operators as they are */
    public void appendContent(String ops) {
        if (ops != null) writeRaw(ops.endsWith("\n") ? ops : ops + "\n");
    }

    public void setStyle(PDFStyle style) {
        this.style = new PDFStyle(style);
        styleWritten = false;
    }

    public PDFStyle getStyle() {
        return new PDFStyle(style);
    }

    /** Write the operators that set the current style's colours and line weight */
    void writeStyle() {
        Paint fill = style.getFillColor(), line = style.getLineColor();
        if (fill instanceof Color) {
            writeRaw(colorOps((Color)fill, false) + "\n");
        } else if (fill instanceof PDFPattern) {
            writeRaw("/Pattern cs /" + addResource("Pattern", "P", ((PDFPattern)fill).getCanvas()) + " scn\n");
        }
        if (line instanceof Color) writeRaw(colorOps((Color)line, true) + "\n");
        writeRaw(num(style.getLineWeighting()) + " w\n");
        styleWritten = true;
    }

    /** Write the style if it has changed since it was last written */
    void flushStyle() {
        if (!styleWritten) writeStyle();
    }

    /** Register an object in the canvas's resources, returning the name it was given */
    String addResource(String kind, String prefix, PDFObject value) {
        TypedDictionary d = getOrCreateDictionary("Resources").getOrCreateDictionary(kind);
        for (Object k : d.getKeys()) {
            if (d.get((String)k) == value) return (String)k;
        }
        String name = prefix + (d.size() + 1);
        while (d.containsKey(name)) name += "x";
        d.put(name, value);
        return name;
    }

    public void save() { writeRaw("q\n"); }

    public void restore() {
        writeRaw("Q\n");
        styleWritten = false;
    }

    public void transform(double a, double b, double c, double d, double e, double f) {
        writeRaw(num(a) + " " + num(b) + " " + num(c) + " " + num(d) + " " + num(e) + " " + num(f) + " cm\n");
    }

    /** Rotate by a number of degrees, anticlockwise, about a point */
    public void rotate(float x, float y, double degrees) {
        double r = Math.toRadians(degrees), cos = Math.cos(r), sin = Math.sin(r);
        transform(cos, sin, -sin, cos, x - x * cos + y * sin, y - x * sin - y * cos);
    }

    public void applyScale(float sx, float sy) {
        transform(sx, 0, 0, sy, 0, 0);
    }

    public void pathMove(float x, float y) {
        flushStyle();
        writeRaw(num(x) + " " + num(y) + " m\n");
        pathOpen = true;
    }

    public void pathLine(float x, float y) {
        writeRaw(num(x) + " " + num(y) + " l\n");
    }

    public void pathClose() {
        writeRaw("h\n");
    }

    /** Fill and/or stroke the path, as the style has a fill and a line colour */
    public void pathPaint() {
        boolean fill = style.getFillColor() != null, stroke = style.getLineColor() != null;
        writeRaw(fill && stroke ? "B\n" : fill ? "f\n" : stroke ? "S\n" : "n\n");
        pathOpen = false;
    }

    public void drawRectangle(float x1, float y1, float x2, float y2) {
        flushStyle();
        writeRaw(num(Math.min(x1, x2)) + " " + num(Math.min(y1, y2)) + " " + num(Math.abs(x2 - x1)) + " " + num(Math.abs(y2 - y1)) + " re\n");
        pathPaint();
    }

    public void drawLine(float x1, float y1, float x2, float y2) {
        flushStyle();
        writeRaw(num(x1) + " " + num(y1) + " m " + num(x2) + " " + num(y2) + " l S\n");
    }

    /** Draw another canvas stretched to fill a rectangle */
    public void drawCanvas(PDFCanvas canvas, float x1, float y1, float x2, float y2) {
        canvas.flush();
        String name = addResource("XObject", "X", canvas);
        writeRaw("q " + num((x2 - x1) / canvas.getWidth()) + " 0 0 " + num((y2 - y1) / canvas.getHeight()) + " " + num(x1) + " " + num(y1) + " cm /" + name + " Do Q\n");
    }

    /**
     * Draw a line of text in the style's font and fill colour, aligned to x as the style says,
     * with its baseline at y.
     */
    public void drawText(String text, float x, float y) {
        flushStyle();
        PDFFont font = style.getFont();
        float size = style.getFontSize();
        String name = addResource("Font", "F", font);
        FontEncoding enc = font.getEncoding();
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        float advance = 0;
        s.write('(');
        for (int i = 0; i < text.length(); i++) {
            int code = enc == null ? text.charAt(i) : enc.getCode(text.charAt(i));
            if (code < 0) continue;
            advance += font.getCodeWidth(code) * size / 1000;
            if (code == '(' || code == ')' || code == '\\') s.write('\\');
            s.write(code);
        }
        s.write(')');
        if (style.getTextAlign() == PDFStyle.TEXTALIGN_RIGHT) x -= advance;
        else if (style.getTextAlign() == PDFStyle.TEXTALIGN_CENTER) x -= advance / 2;
        writeRaw("BT /" + name + " " + num(size) + " Tf " + num(x) + " " + num(y) + " Td ");
        content.write(s.toByteArray(), 0, s.size());
        writeRaw(" Tj ET\n");
        if (style.getTextUnderline()) drawTextLine(x, y - size * 0.1f, advance, size);
        if (style.getTextStrikeOut()) drawTextLine(x, y + size * 0.26f, advance, size);
    }

    private void drawTextLine(float x, float y, float advance, float size) {
        Paint fill = style.getFillColor();
        writeRaw("q " + (fill instanceof Color ? colorOps((Color)fill, true) : "") + " " + num(size * 0.05f) + " w " + num(x) + " " + num(y) + " m " + num(x + advance) + " " + num(y) + " l S Q\n");
    }

    void putDictionaryValue(String key, PDFObject value) {
        put(key, value);
    }

    void removeDictionaryValue(String key) {
        removeKey(key);
    }

    /** Make what has been drawn the canvas's content */
    public void flush() {
        setData(content.toByteArray());
    }
}
