package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.galteza.util.log.BFOLogger;

/**
 * A PDF document: a new one, or one read by a {@link PDFReader}. Its pages are a list that can
 * be changed; {@link #render} writes the document out.
 */
public class PDF extends PDFObject {

    static final BFOLogger LOGGER = new BFOLogger("org.galteza.pdf2");
    static final BFOLogger logger = LOGGER;
    /** The major version of the Java runtime, e.g. 17 */
    static final int javaVersion = Runtime.version().feature();
    /** How fonts are derived when a style asks for a size or variant the font lacks */
    static int fontDeriveMode;
    private static final PropertyManager propertyManager = new PropertyManager();

    /** The registry the document's objects are numbered in when it is written */
    ObjectWriter writer;
    private final TypedDictionary trailer;
    private final TypedDictionary catalog;
    private final PageList pages = new PageList();

    /** Create a new, empty document */
    public PDF() {
        writer = new ObjectWriter();
        trailer = new TypedDictionary();
        catalog = new TypedDictionary("Catalog");
        catalog.indirect = true;
        trailer.put("Root", catalog);
    }

    /** Read a document */
    public PDF(PDFReader reader) throws IOException {
        reader.load();
        writer = reader.parserContext;
        trailer = reader.trailer;
        catalog = trailer.getDictionary("Root");
        if (catalog == null) throw new IOException("No document catalog");
        TypedDictionary root = catalog.getDictionary("Pages");
        if (root != null) collectPages(root, new TypedDictionary(), 0);
    }

    /** Flatten the page tree, giving each page the attributes it inherits */
    private void collectPages(TypedDictionary node, TypedDictionary inherited, int depth) {
        TypedDictionary inh = new TypedDictionary();
        inh.copyEntriesFrom(inherited);
        for (String key : new String[] { "Resources", "MediaBox", "CropBox", "Rotate" }) {
            if (node.containsKey(key)) inh.put(key, node.getEntry(key));
        }
        PDFArray kids = node.getArray("Kids");
        if (kids != null && depth < 64 && !"Page".equals(node.getNameValue("Type"))) {
            for (int i = 0; i < kids.size(); i++) {
                TypedDictionary kid = kids.getDictionary(i);
                if (kid != null) collectPages(kid, inh, depth + 1);
            }
        } else {
            PDFPage page = node instanceof PDFPage ? (PDFPage)node : new PDFPage(node);
            for (String key : new String[] { "Resources", "MediaBox", "CropBox", "Rotate" }) {
                if (!page.containsKey(key) && inh.containsKey(key)) page.put(key, inh.getEntry(key));
            }
            page.removeKey("Parent");
            pages.add(page);
        }
    }

    static PropertyManager getPropertyManager() {
        return propertyManager;
    }

    static boolean isDebugEnabled(String category) {
        return LOGGER.isDebugEnabled(category);
    }

    /** The pages of the document, in order; adding or removing a page changes the document */
    public List getPages() {
        return pages;
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    /** Return a page, counting from 0 */
    public PDFPage getPage(int i) {
        return pages.get(i);
    }

    /** A dictionary of the trailer, such as the catalog ("Root") or "Info" */
    TypedDictionary getDictionary(String key) {
        return key.equals("Root") ? catalog : trailer.getDictionary(key);
    }

    PDFObject getTrailerEntry(String key) {
        return trailer.get(key);
    }

    ObjectWriter getObjectWriter() {
        return writer;
    }

    ObjectWriter getObjectRegistry() {
        return writer;
    }

    /** The action the document runs on an event, or null */
    PDFAction getAction(Event event) {
        String key = Event.getDocumentKey(event);
        if (key == null) return null;
        PDFObject o = event == Event.OPEN ? catalog.get(key) : (catalog.getDictionary("AA") == null ? null : catalog.getDictionary("AA").get(key));
        return o instanceof TypedDictionary ? PDFAction.getInstance((TypedDictionary)o) : null;
    }

    /** The interactive form of the document, made if it has none */
    public Form getForm() {
        TypedDictionary acro = catalog.getDictionary("AcroForm");
        Form form = acro instanceof Form ? (Form)acro : new Form(this, acro);
        catalog.put("AcroForm", form);
        return form;
    }

    PDF getOwnerPDF() {
        return this;
    }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        render(output);
    }

    /** Write the document */
    public void render(OutputStream out) throws IOException {
        new ResourcePurger(this).purge();
        TypedDictionary tree = new TypedDictionary("Pages");
        tree.indirect = true;
        PDFArray kids = new PDFArray(pages.size());
        for (PDFPage page : pages) {
            kids.add(page);
            page.put("Parent", tree);
        }
        tree.put("Kids", kids);
        tree.put("Count", PDFNumber.valueOf(pages.size()));
        catalog.put("Pages", tree);
        TypedDictionary t = new TypedDictionary();
        t.put("Root", catalog);
        if (trailer.get("Info") instanceof TypedDictionary) t.put("Info", trailer.get("Info"));
        writer = new ObjectWriter();
        ObjectMarker marker = new ObjectMarker(this, 1);
        marker.enqueue(catalog);
        marker.run();
        writer.write(out, t, "1.7");
        for (PDFPage page : pages) page.removeKey("Parent");
    }

    /** The page list: a page added is given to this document */
    final class PageList extends ArrayList<PDFPage> {
        public boolean add(PDFPage p) {
            p.setPDF(PDF.this);
            return super.add(p);
        }

        public void add(int i, PDFPage p) {
            p.setPDF(PDF.this);
            super.add(i, p);
        }

        public PDFPage set(int i, PDFPage p) {
            p.setPDF(PDF.this);
            return super.set(i, p);
        }

        public boolean addAll(Collection<? extends PDFPage> c) {
            for (PDFPage p : c) add(p);
            return !c.isEmpty();
        }
    }
}
