/*
 * Builds a file specification whose F and UF entries carry the file name and whose EF dictionary
 * holds the data as a stream under F, and reads the name and data back.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file embedded in a document: a file specification holding the file's data.
 */
public class EmbeddedFile extends TypedDictionary {

    EmbeddedFile(TypedDictionary dict) {
        super(dict, "Filespec");
    }

    public EmbeddedFile(String name, byte[] data) {
        super("Filespec");
        put("F", new PdfString(name, TextEncoding.UCS));
        put("UF", new PdfString(name, TextEncoding.UCS));
        PDFEmbeddedFile f = new PDFEmbeddedFile();
        f.setData(data);
        getOrCreateDictionary("EF").put("F", f);
    }

    public String getName() {
        PdfString s = getString("UF");
        // UF is preferred, and F is read only when UF is absent.
        if (s == null) s = getString("F");
        return s == null ? null : s.getText();
    }

    public InputStream getInputStream() throws IOException {
        TypedDictionary ef = getDictionary("EF");
        PDFObject f = ef == null ? null : ef.get("F");
        // Null when EF, its F entry or a stream under F is missing.
        return f instanceof PDFStream ? ((PDFStream)f).getDecodedStream() : null;
    }
}
