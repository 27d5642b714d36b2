package org.galteza.pdf2;

import org.galteza.util.dom.NDocument;
import org.galteza.util.dom.NElement;

/**
 * Finds the element of a form's XML data that a field is bound to by name.
 */
class FieldBinding {
    private final NDocument data;

    FieldBinding(NDocument data) {
        this.data = data;
    }

    /** The first data element named as the field is, or null */
    NElement find(String fieldBindName) {
        NElement root = data.getRoot();
        return root == null ? null : root.find(new FieldBindNameMatcher(this, fieldBindName));
    }
}
