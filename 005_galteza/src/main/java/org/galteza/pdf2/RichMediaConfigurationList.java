/*
 * Presents a PDF array of RichMedia configuration dictionaries as a list, one array entry per list
 * index, with every change written straight into that array; add and set accept only
 * AnnotationRichMedia.Configuration objects.
 */
package org.galteza.pdf2;

import java.util.AbstractList;

/**
 * A List implementation that directly views a PDF object containing
 * RichMedia configurations and provides access to its contents
 */
class RichMediaConfigurationList extends AbstractList
{
    final AnnotationRichMedia owner;
    final PDFArray configurations;

    RichMediaConfigurationList(AnnotationRichMedia owner, PDFArray configurations) {
        this.owner = owner;
        this.configurations = configurations;
    }

    public void add(int index, Object o) {
        if (!(o instanceof AnnotationRichMedia.Configuration)) {
            throw new IllegalArgumentException("Only AnnotationRichMedia.Configurations may be added to configuration lists");
        }
        // Inserts at the index, so the entries already at or after it shift up by one.
        configurations.add(index, (PDFObject)o);
    }

    public Object get(int index) {
        TypedDictionary conf = configurations.getDictionary(index);
        if (!(conf instanceof AnnotationRichMedia.Configuration)) {
            // A plain dictionary is wrapped as a Configuration on first access and stored back, so
            // the next get returns the same wrapper.
            conf = new AnnotationRichMedia.Configuration(conf);
            configurations.set(index, conf);
        }
        return conf;
    }

    public Object set(int index, Object o) {
        if (!(o instanceof AnnotationRichMedia.Configuration)) {
            throw new IllegalArgumentException("Only AnnotationRichMedia.Configurations may be added to configuration lists");
        }
        return configurations.set(index, (PDFObject)o);
    }

    public Object remove(int index) {
        return configurations.remove(index);
    }

    public int size() {
        return configurations.size();
    }
}
