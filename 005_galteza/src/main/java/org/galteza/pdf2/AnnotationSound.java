package org.galteza.pdf2;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * An annotation in a PDF which provides a playable sound
 *
 */
public final class AnnotationSound extends PDFAnnotation
{
    AnnotationSound(TypedDictionary dict) {
        super(dict);
    }

    /**
     * Create a new, blank sound
     */
    public AnnotationSound() {
        super("Sound");
        setPrintable(false);
    }

    /**
     * Attach a sound to an annotation. This also sets the icon to a blue "Speaker".
     * @param sound the PDFSound to attach
     */
    public synchronized void setSound(PDFSound sound) {
        // put returns the previous entry; it is reported as the old value only if it was a
        // PDFSound.
        PDFObject osound = put("Sound", sound);
        // Called after Sound is stored, and replaces any icon chosen earlier.
        setType("Speaker", Color.blue);
        propertyChangeSupport.firePropertyChange("sound", osound instanceof PDFSound ? osound : null, sound);
    }

    /**
     * Get the PDFSound for this annotation.
     * @return the attached sound
     */
    public synchronized PDFSound getSound() {
        return (PDFSound)getValue("Sound");
    }

    /**
     * Set the icon type of this annotation, which names one of the icon
     * resources under "resources/patterns/notes", and the color it is drawn in.
     * For "Speaker" the Name entry is removed rather than set.
     * @throws IllegalArgumentException if the type is not recognized
     */
    public synchronized void setType(String type, Color c) {
        // Resolved relative to this class's package; a type with no resource throws below.
        InputStream in = getClass().getResourceAsStream("resources/patterns/notes/"+type+".properties");
        if (in != null) {
            Properties props = new Properties();
            try {
                props.load(in);
            } catch (IOException e) {
                throw PDFObject.wrapException(e);
            } finally {
                // Close failures are ignored so they can't replace the result of the load.
                try { in.close(); } catch (Exception e) {}
            }
            // Resources must define "width" and "height"; if either is absent, Float.parseFloat
            // fails.
            PDFCanvas canvas = new PDFCanvas(Float.parseFloat(props.getProperty("width")), Float.parseFloat(props.getProperty("height")));
            PDFStyle style  = new PDFStyle();
            style.setFillColor(c);
            canvas.setStyle(style);
            canvas.writeStyle();
            canvas.appendContent(props.getProperty("action"));
            getOrCreateDictionary("AP").put("N", canvas);
            canvas.flush();
            PDFObject oname;
            if (type.equals("Speaker")) {
                // The event below still reports "Speaker" as the new type even though no Name
                // entry remains.
                oname = remove("Name");
            } else {
                oname = put("Name", PdfName.valueOf(type));
            }
            propertyChangeSupport.firePropertyChange("type", oname instanceof PdfName ? ((PdfName)oname).stringValue() : null, type);
            PDFObject oc = put("C", new PDFArray(c));
            propertyChangeSupport.firePropertyChange("color", oc instanceof PDFArray ? ((PDFArray)oc).toColor() : null, c);
        } else {
            throw new IllegalArgumentException("'"+type+"' not a recognized type");
        }
    }

}
