package org.galteza.pdf2;

import java.util.List;

/**
 * An annotation that plays rich media (Flash, video), from the files it embeds.
 */
public class AnnotationRichMedia extends PDFAnnotation {

    AnnotationRichMedia(TypedDictionary dict) {
        super(dict);
    }

    public AnnotationRichMedia() {
        super("RichMedia");
    }

    private TypedDictionary getContent() {
        TypedDictionary c = getOrCreateDictionary("RichMediaContent");
        return c;
    }

    /** The embedded files, as a list of {@link EmbeddedFile}s that writes through */
    public List getAssets() {
        TypedDictionary assets = getContent().getOrCreateDictionary("Assets");
        PDFArray names = assets.getArray("Names");
        if (names == null) assets.put("Names", names = new PDFArray());
        return new EmbeddedFileList(this, names);
    }

    /** The configurations, as a list that writes through */
    public List getConfigurations() {
        PDFArray c = getContent().getArray("Configurations");
        if (c == null) getContent().put("Configurations", c = new PDFArray());
        return new RichMediaConfigurationList(this, c);
    }

    /** One way of playing the media: its type and the instances that make it up */
    public static class Configuration extends TypedDictionary {
        Configuration(TypedDictionary dict) {
            super(dict, "RichMediaConfiguration");
        }

        public Configuration() {
            super("RichMediaConfiguration");
        }
    }
}
