package org.galteza.pdf2;

import java.util.Map;

/**
 * A list or combo box field: the user picks one of its options.
 */
public class FormChoice extends FormField {

    FormChoice(TypedDictionary dict) {
        super(dict);
    }

    /** A new list box, or a combo box if combo is true */
    public FormChoice(boolean combo) {
        putValue("FT", PdfName.valueOf("Ch"));
        if (combo) setFlag(1 << 17, true);
    }

    TextEncoding getEncoding() {
        return TextEncoding.UCS;
    }

    /** The options, text mapped to export value; changes write through to the field */
    public Map getOptions() {
        PDFArray opt = getArray("Opt");
        if (opt == null) putValue("Opt", opt = new PDFArray());
        return new FormChoiceOptionMap(this, opt);
    }

    void markChanged() {
        setDirty();
    }
}
