package org.galteza.pdf2;

/**
 * A link on a page, which runs an action (usually going to another page) when clicked.
 */
public class AnnotationLink extends PDFAnnotation {

    AnnotationLink(TypedDictionary dict) {
        super(dict);
    }

    public AnnotationLink() {
        super("Link");
        put("Border", new PDFArray(0, 0, 0));
    }

    /** The action of the link: its "A" entry, or a GoTo action for its "Dest" entry */
    public PDFAction getAction() {
        PDFAction a = getAction(Event.CLICK);
        if (a == null && containsKey("Dest")) {
            a = new PDFAction("GoTo");
            a.put("D", getEntry("Dest"));
            a.setPDF(getPDF());
        }
        return a;
    }

    public void setAction(PDFAction action) {
        removeKey("Dest");
        put("A", action);
    }

    /**
     * Put each quadrilateral of eight values in the order bottom-left, bottom-right, top-left,
     * top-right, whatever order its corners were given in.
     */
    static void normalizeCorners(float[] c) {
        for (int i = 0; i + 7 < c.length; i += 8) {
            float[][] p = new float[4][];
            for (int j = 0; j < 4; j++) p[j] = new float[] { c[i + j * 2], c[i + j * 2 + 1] };
            java.util.Arrays.sort(p, (a, b) -> Float.compare(a[1], b[1]));
            float[][] bottom = { p[0], p[1] }, top = { p[2], p[3] };
            java.util.Arrays.sort(bottom, (a, b) -> Float.compare(a[0], b[0]));
            java.util.Arrays.sort(top, (a, b) -> Float.compare(a[0], b[0]));
            float[][] order = { bottom[0], bottom[1], top[0], top[1] };
            for (int j = 0; j < 4; j++) {
                c[i + j * 2] = order[j][0];
                c[i + j * 2 + 1] = order[j][1];
            }
        }
    }
}
