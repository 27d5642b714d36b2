package org.galteza.pdf2;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * An annotation in a PDF which provides access to a file attachment
 */
public final class AnnotationFile extends PDFAnnotation
{
    AnnotationFile(TypedDictionary dict) {
        super(dict);
    }

    public AnnotationFile() {
        super("FileAttachment");
        setPrintable(false);
    }

    /**
     * Set the icon type of this annotation, which names one of the icon
     * resources under "resources/patterns/notes", and the color it is drawn in.
     * @throws IllegalArgumentException if the type is not recognized
     * @see #setFile
     */
    public synchronized void setType(String type, Color c) {
        // The type is joined into a path relative to this class's package. A name with no matching
        // resource is rejected below.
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
            // Written before the icon operators so the fill colour applies to them.
            canvas.writeStyle();
            canvas.appendContent(props.getProperty("action"));
            getOrCreateDictionary("AP").put("N", canvas);
            canvas.flush();
            PDFObject oname = put("Name", PdfName.valueOf(type));
            // put returns the previous entry; the old value is reported only if it was a name.
            propertyChangeSupport.firePropertyChange("type", oname instanceof PdfName ? ((PdfName)oname).stringValue() : null, type);

            PDFObject oc = put("C", new PDFArray(c));
            propertyChangeSupport.firePropertyChange("color", oc instanceof PDFArray ? ((PDFArray)oc).toColor() : null, c);
        } else {
            throw new IllegalArgumentException("'"+type+"' not a recognized type");
        }
    }

    /**
     * Set the embedded file. This also sets the icon to a red "Paperclip".
     * @param file the EmbeddedFile to add
     * @see EmbeddedFile
     */
    public synchronized void setFile(EmbeddedFile file) {
        PDFObject ofs = put("FS", file);
        put("Contents", new PdfString(file.getName(), TextEncoding.UCS));
        // Called after FS is stored, and replaces any icon chosen earlier.
        setType("Paperclip", Color.red);
        propertyChangeSupport.firePropertyChange("file", ofs instanceof EmbeddedFile ? ofs : null, file);
    }

    /**
     * Get the attached file from this annotation 
     * @return the attached EmbeddedFile
     */
    public synchronized EmbeddedFile getFile() {
        return (EmbeddedFile)getDictionary("FS");
    }

    public synchronized void rebuild() {
        // Rebuilds the icon from the stored Name and colour, so Name, if present, must still name a
        // known icon resource or setType throws.
        if (getPdfName("Name") != null) {
            setType(getPdfName("Name").stringValue(), getColor());
        }
        super.rebuild();
    }
}
