package org.galteza.pdf2;

/**
 * A dictionary with a "Type" value. Subclasses can request that that Type value is set, and it is added for them.
 */
class TypedDictionary extends PDFDictionary {
    /**
     * Set by setDirty and never cleared by this class.
     */
    private boolean dirty;

    TypedDictionary() {
    }

    TypedDictionary(String type) {
        // The type is stored as a PDF name.
        put("Type", PDFNameFactory.create(type));
    }

    TypedDictionary(TypedDictionary parent, String type) {
        super(parent);
        // A Type already present after the superclass constructor is kept, and type is added only
        // when absent. A null type adds nothing.
        if (type!=null && !containsKey("Type")) {
            put("Type", PDFNameFactory.create(type));
        }
    }

    /**
     * Mark this dictionary as dirty.
     */
    final void setDirty() {
        this.dirty = true;
    }

    /**
     * Return true if this dictionary has been marked dirty.
     */
    final boolean isDirty() {
        return dirty;
    }

    /**
     * Return true if this dictionary is dirty and the given object should be written 'dirty' as well.
     * Typed dictionaries, strings and arrays are checked for their own dirty flag; any other object counts as dirty.
     */
    final boolean isWritable(PDFObject v) {
        // A clean dictionary reports nothing as writable, whatever the object's own flag.
        if (isDirty()) {
            if (v instanceof TypedDictionary || v instanceof PdfString || v instanceof PDFArray)
                return v.isDirty();
            return true;
        }
        return false;
    }
    
}
