/*
 * Presents a PDF array of alternating name strings and file dictionaries as a list of EmbeddedFile
 * objects, so list index i covers array positions 2i (name) and 2i+1 (file), and changes go
 * straight into that array.
 */
package org.galteza.pdf2;

import java.util.AbstractList;

/**
 * A List implementation that directly views a PDF object containing
 * embedded files and provides access to its contents
 */
class EmbeddedFileList extends AbstractList
{
    final AnnotationRichMedia owner;
    final PDFArray names;

    EmbeddedFileList(AnnotationRichMedia owner, PDFArray names) {
        this.owner = owner;
        this.names = names;
    }

    public void add(int index, Object o) {
        if (!(o instanceof EmbeddedFile)) {
            throw new IllegalArgumentException("Only EmbeddedFiles may be added to asset lists");
        }
        EmbeddedFile file = (EmbeddedFile)o;
        String name = file.getName();
        // Doubling maps the list index to the name slot: for index 1 the name is inserted at
        // position 2 and the file at 3, keeping the pairs aligned.
        index = index * 2;
        names.insert(index++, new PdfString(name, TextEncoding.UCS));
        names.insert(index, file);
    }

    public Object get(int index) {
        index = index * 2;
        TypedDictionary file = names.getDictionary(index+1);
        if (!(file instanceof EmbeddedFile)) {
            // A plain dictionary is wrapped once and written back, so later calls get the same
            // EmbeddedFile.
            file = new EmbeddedFile(file);
            names.set(index+1, file);
        }
        return file;
    }

    public Object set(int index, Object o) {
        if (!(o instanceof EmbeddedFile)) {
            throw new IllegalArgumentException("Only EmbeddedFiles may be added to asset lists");
        }
        EmbeddedFile file = (EmbeddedFile)o;
        String name = file.getName();
        int pos = index * 2;
        // Setting at or past the end appends through add and returns null, as there is no old
        // file.
        if (pos >= names.size()) {
            add(index, o);
            return null;
        } else {
            names.set(pos++, new PdfString(name, TextEncoding.UCS));
            PDFObject oldfile = names.get(pos);
            names.set(pos, file);
            return oldfile;
        }
    }

    public Object remove(int index) {
        index = index * 2;
        // Once the name is removed the file shifts into that position, so the second remove takes
        // and returns the file.
        names.remove(index);
        return names.remove(index);
    }

    public int size() {
        return names.size() / 2;
    }
}
