/*
 * Builds the structure tree of a tagged PDF while content is drawn. beginTag creates a StructElem
 * holding one marked-content reference, hangs it under the innermost open element or the root, and
 * writes a BDC operator carrying its MCID to the canvas; endTag pops the element and writes EMC.
 * Per-canvas or per-page writers are folded into another writer with append or mergeInto, which
 * copy their top-level elements, and setPage stamps /Pg on every node. On the root writer,
 * setParentTree fills the page-indexed parent tree, and buildStructTree then adds IDTree, parent
 * links and the ParentTree entries.
 */
package org.galteza.pdf2;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * <p>A struct tree writer and MC dictionary hierarchy. Used for maintaining the accessibility
 * struct tree used in tagged documents.</p>
 *
 */
final class StructTreeWriter {
    
    /**
     * The type string picks the mode: a page writer, a canvas writer, or a root writer that has a
     * parent tree but no canvas, so beginTag and endTag on the root writer throw
     * IllegalStateException.
     */
    static StructTreeWriter forPage(PDFCanvas canvas) { return new StructTreeWriter(canvas, "Page"); }
    static StructTreeWriter forCanvas(PDFCanvas canvas) { return new StructTreeWriter(canvas, "Canvas"); }
    static StructTreeWriter forRoot() { return new StructTreeWriter(null, "Root"); }

    private PDFCanvas canvas;
    private final StructElement root;
    private final boolean canvasMode;
    private final boolean pageMode;
    /**
     * Present only for the root writer and filled by setParentTree.
     */
    private final NumberTree parentTree;
    /**
     * Elements opened by beginTag and not yet closed. The top one is the parent for the next tag,
     * the target of setActualText and the receiver of merged elements.
     */
    private Stack openElements;

    private StructTreeWriter(PDFCanvas canvas, String type) {
        root = new StructElement("StructTreeRoot",null);
        this.canvas = canvas;
        openElements = new Stack();
        if ("Page".equals(type)) {
            pageMode = true;
            canvasMode = false;
            parentTree = null;
        } else if ("Canvas".equals(type)) {
            pageMode = false;
            canvasMode = true;
            parentTree = null;
        } else if ("Root".equals(type)) {
            pageMode = false;
            canvasMode = false;
            parentTree = new NumberTree();
        } else {
            throw new IllegalArgumentException(type);
        }
    }

    boolean isTaggable() {
        return true;
    }

    /**
     * IDs are collected first, then /T, /S and /P are filled in across the tree. ParentTreeNextKey
     * equals the page count because parent-tree keys run from 0 to the page count minus one.
     */
    TypedDictionary buildStructTree(PDF pdf) {
        NameTree idTree = new NameTree();
        root.registerIds(idTree);
        if (!idTree.isEmpty())
            root.setEntry("IDTree", idTree);
        root.linkChildren(pdf.getDictionary("Root"));
        root.setEntry("ParentTree", parentTree);
        root.setEntry("ParentTreeNextKey", PDFNumber.valueOf(pdf.getNumberOfPages()));
        return root;        
    }

    /**
     * One node of the tree, used both for the StructTreeRoot and for each StructElem. The role is
     * kept apart and becomes /S and /T only in linkChildren. The parent field is set by beginTag
     * to the element's own marked-content reference, from which the MCID is read and on which /Stm
     * is set.
     */
    private static class StructElement extends TypedDictionary {
        private String role;
        private Map attributes;
        private TypedDictionary parent;

        StructElement(String type, String role) {
            super(type);
            setDirty();
            this.role = role;
        }

        TypedDictionary getParent() {
            return parent;
        }

        void setParent(TypedDictionary parent) {
            this.parent = parent;
        }

        void addKid(TypedDictionary kid) {
            getKids().add(kid);
        }

        void setAttributes(Map attributes) {
            // Stores a copy, so later changes to the caller's map do not reach this element.
            this.attributes = attributes == null ? null : new HashMap(attributes);
        }

        Map getAttributes() {
            return attributes;
        }

        /**
         * Returns the kids PDFArray in the /K entry for this StructElement,
         * creating it if necessary
         */
        final PDFArray getKids() {
            PDFArray p = getArray("K");
            if (p == null) {
                p = new PDFArray(1);
                setEntry("K", p);
            }
            return p;
        }

        /**
         * Copies the entries, then drops the copied /K so the copy gets its own kids array.
         * Marked-content references are duplicated, and child elements are copied recursively with
         * the same identity map. The role carries over; the parent field does not.
         */
        PDFObject copy(IdentityHashMap map) {
            StructElement e = new StructElement("StructElem", role);
            e.copyEntriesFrom((PDFDictionary)this);
            e.removeEntry("K");
            PDFArray p1 = getKids();
            PDFArray p2 = e.getKids();
            for (int i=0;i<p1.size();i++) {
                TypedDictionary kid = p1.getDictionary(i);
                TypedDictionary kidCopy;
                if (isMcr(kid)) {
                    kidCopy = (TypedDictionary)kid.duplicate();
                } else {
                    kidCopy = (TypedDictionary)kid.copy(map); 
                }
                p2.add(kidCopy);
            }
            return e;
        }

        final String getRole() {
            // An explicit /S wins, then the role, then P, which is the same order linkChildren
            // uses when it writes /S.
            return has("S") ? getName("S").stringValue() : role != null ? role : "P";
        }

        /**
         * Lists this element and its descendants under their page in the number tree. For an
         * element on page 3, the array sits at key 2 (slots 4 and 5 of /Nums), and the page gets
         * /StructParents 2 when that array is first made. The contains check keeps an element from
         * being listed twice.
         */
        final void registerPages(NumberTree pageTree) {
            PDFPage page = (PDFPage)getEntry("Pg");
            if (page!=null) {
                int pg0 = page.getPageNumber();
                PDFArray pageArray = pageTree.getPageArray(pg0);
                if (pageArray==null) {
                    pageArray = new PDFArray(8);
                    pageArray.compact();
                    pageTree.setPageEntry(pg0, pageArray);
                    page.putEntry("StructParents", PDFNumber.valueOf(pg0-1));
                }
                if (!pageArray.contains(this)) {
                    pageArray.add(this);
                }
            }
            PDFArray kids = getKids();
            for (int i=0;i<kids.size();i++) {
                PDFObject pobj = kids.get(i);
                if (pobj instanceof StructElement) {
                    ((StructElement)pobj).registerPages(pageTree);
                }
            }
        }

        /**
         * Maps the decoded /ID string of each element in this subtree to that element.
         */
        final void registerIds(NameTree idTree) {
            PdfString id = getString("ID");
            if (id != null)
                idTree.setEntry(id.getText(TextEncoding.UCS), this);
            PDFArray kids = getKids();
            for (int i=0;i<kids.size();i++) {
                TypedDictionary obj = kids.getDictionary(i);
                if (obj instanceof StructElement)
                    ((StructElement)obj).registerIds(idTree);
            }
        }

        /**
         * Fills in the /T and /S entries of this element and its descendants,
         * and sets each child element's /P entry to its parent.
         */
        final void linkChildren(TypedDictionary root) {
            PDFArray kids = getKids();
            // An empty /K is left out of the output; the loop below then does nothing, because
            // kids is empty.
            if (kids.size() == 0) {
                removeEntry("K");
            }
            // Only StructElem nodes get /T and /S; the root is left as it is.
            if (getName("Type").matches("StructElem")) {
                if (role != null && !has("T")) {
                    setEntry("T", new PdfString(role, TextEncoding.UCS));
                }
                if (!has("S")) {
                    if (role != null) {
                        setEntry("S", PdfName.create(role));
                    } else {
                        setEntry("S", PdfName.create("P"));
                    }
                }
            }
            for (int i=0;i<kids.size();i++) {
                TypedDictionary obj = kids.getDictionary(i);
                if (obj instanceof StructElement) {
                    ((StructElement)obj).linkChildren(root);
                    // /P is set by the parent, after the child's own subtree has been linked.
                    obj.setEntry("P", this);
                }
            }
        }

        /**
         * Sets the /Pg entry of all the kids of this element, recursively, to the given page.
         */
        void setPage(PDFPage page) {
            // Every kid gets /Pg, marked-content references included, and element kids pass the
            // page down.
            PDFArray stks = getKids();
            for (int i=0;i<stks.size();i++) {
                TypedDictionary stk = stks.getDictionary(i);
                stk.setEntry("Pg",page);
                if (stk instanceof StructElement) {
                    ((StructElement)stk).setPage(page);
                }
            }
        }

    }
    
    /**
     * Returns the current state of the "Modified" flag
     */
    final boolean isModified() {
        return modified;
    }

    /**
     * Sets the "Modified" flag
     */
    final void setModified(boolean flag) {
        this.modified = flag;
    }

    /**
     * modified is cleared by setPage; tagged becomes true on the first beginTag or on a merge of a
     * tagged writer.
     */
    private boolean modified;
    private boolean tagged;

    /**
     * Returns the current state of the "Tagged" flag
     */
    final boolean isTagged() {
        return tagged;
    }

    /**
     * Set the ActualText value, if tagging is enabled
     */
    void setActualText(String text, Locale locale) {
        // Does nothing when no element is open or the text is empty. New text is appended to any
        // existing ActualText of the innermost element, with newlines turned into spaces.
        if (openElements.size() > 0 && text.length() > 0) {
            text = text.replace('\n', ' ');
            StructElement st = (StructElement)openElements.peek();
            PdfString at = st.getString("ActualText");
            if (at != null) {
                String oldtxt = at.getText(TextEncoding.UCS);
                at = new PdfString(oldtxt + text, TextEncoding.UCS);
            } else {
                at = new PdfString(text, TextEncoding.UCS);
            }
            st.setEntry("ActualText", at);
            if (locale != null) {
                // Builds an upper-case language tag: a French locale for Canada gives FR-CA and
                // plain English gives EN. Tags of any other length, such as one with a
                // three-letter language, set no /Lang.
                StringBuffer b = new StringBuffer();
                b.append(locale.getLanguage().toUpperCase());
                if (locale.getCountry().length() > 0) {
                    b.append("-").append(locale.getCountry().toUpperCase());
                }
                if (b.length()==2 || b.length()==5)
                    st.setEntry("Lang", new PdfString(b.toString(), TextEncoding.UCS));
            }
        }
    }


    /**
     * Shared by all writers. Canvas writers take their MCIDs from it, so writers on separate
     * canvases do not repeat one another. Other writers number from 0 with mcidCounter but still
     * advance the shared count.
     */
    static private int globalMcidCounter;
    private int mcidCounter;

    private int nextMcid() {
        if (canvasMode) {
            return globalMcidCounter++;
        } else {        
            globalMcidCounter++;
            return mcidCounter++;
        }
    }

    /**
     * Start a new MC section and a corresponding structure element
     */
    void beginTag(String role, Map attributes) {
        // Tagging needs a canvas to write operators to, and the root writer has none.
        if (canvas == null) {
            throw new IllegalStateException("No Canvas");
        }
        tagged = true;
        StructElement element = new StructElement("StructElem", role);
        TypedDictionary mcr = createMcr(nextMcid());
        
        element.setParent(mcr);
        element.addKid(mcr);
        element.setAttributes(attributes);

        // The parent is chosen before the new element is pushed, so nesting follows the order of
        // beginTag and endTag calls.
        StructElement parent = openElements.isEmpty() ? root : (StructElement)openElements.peek();
        openElements.push(element);
        parent.addKid(element);

        // Only S, T and ID are turned into entries here: S as a name, T as a text string and ID as
        // a PDF_2 string. Other keys stay only in the attributes map.
        if (element.getAttributes() != null) {
            PDFArray aarray = new PDFArray(1);
            for (Iterator i = element.getAttributes().entrySet().iterator();i.hasNext();) {
                Map.Entry en = (Map.Entry)i.next();
                String key = (String)en.getKey();
                String val = (String)en.getValue();
                if (key.equals("S")) {
                    element.setEntry(key, PdfName.create(val));
                } else if (key.equals("T")) {
                    element.setEntry(key, new PdfString(val, TextEncoding.UCS));
                } else if (key.equals("ID")) {
                    element.setEntry(key, new PdfString(val, TextEncoding.PDF_2));
                }
            }
            if (aarray.size() > 0) {
                element.setEntry("A", aarray);
            }
        }

        // The MCID is read back from the element's marked-content reference. The role from getRole
        // is written as a name ahead of the property list, so MCID 4 gives <</MCID 4>> BDC.
        int mcid = getMcid(element.getParent());
        canvas.writeName(PdfName.create(element.getRole()));
        canvas.writeRaw("<</MCID "+mcid+">> BDC\n");
        // Outside page mode, the marked-content reference records the canvas in /Stm as the stream
        // that holds its content.
        if (!pageMode) {
            element.getParent().setEntry("Stm", canvas);
        }
    }

    /**
     * Note the end of the current MC section
     */
    void endTag() {
        if (canvas == null) {
            throw new IllegalStateException("No Canvas");
        }
        // An endTag with no open element throws instead of writing an unmatched EMC.
        if (openElements.isEmpty())
            throw new IllegalStateException("endTag not matched with beginTag");
        StructElement tag = (StructElement)openElements.pop();
        canvas.writeRaw("EMC\n");
    }
    
    /**
     * Append another tagger to this one, checking all beginTag/endTags have been properly matched.
     */
    void append(StructTreeWriter tagger) {
        // Unlike mergeInto, append requires every tag of the other writer to be closed.
        if (tagger.openElements.size() > 0)
            throw new IllegalStateException("beginTag not matched with endTag");
        mergeInto(tagger);
    }
    
    /**
     * Append copies of another tagger's top-level elements to the currently open
     * element, or to the root if none is open.
     */
    void mergeInto(StructTreeWriter tagger) {
        // Does nothing for an untagged writer. Each top-level element of the other root is copied,
        // with one identity map shared by all of them, under the innermost open element or else
        // the root.
        if (tagger.isTagged()) {
            StructElement parent = null;
            if (openElements.size() > 0) {
                parent = (StructElement)openElements.peek();
            } else if (tagger.isTagged()) {
                parent = root;
            }
            if (parent != null) {
                PDFArray kids = tagger.root.getKids();
                IdentityHashMap map = new IdentityHashMap();
                for (int i=0;i<kids.size(); i++) {
                    StructElement e = (StructElement)kids.get(i);
                    parent.addKid((StructElement)e.copy(map));
                }
            }
            tagged = true;
        }
    }

    /**
     * Sets the page of every element in the tree and clears the "Modified" flag.
     */
    void setPage(PDFPage page) {
        // Stamps /Pg throughout the tree and clears the modified flag.
        modified = false;
        root.setPage(page);
    }

    /**
     * Registers every element that has a page into the parent tree.
     */
    void setParentTree() {
        // Builds the page-indexed parent tree, which only the root writer has.
        root.registerPages(parentTree);
    }
    
    
    /**
     * Sets the MCID of a Marked Content Reference dictionary
     */
    static void setMcid(TypedDictionary mcr, int mcid) {
        mcr.setEntry("MCID", PDFNumber.valueOf(mcid));
    }

    static int getMcid(TypedDictionary mcr) {
        return mcr.getNumber("MCID").intValue();
    }

    static TypedDictionary createMcr(int mcid) {
        TypedDictionary mcr = new TypedDictionary("MCR");
        setMcid(mcr, mcid);
        return mcr;
    }

    /**
     * True when the dictionary's /Type is MCR; copy uses this to tell references from elements.
     */
    static boolean isMcr(TypedDictionary dict) {
        return dict.getName("Type").matches("MCR");
    }
}
