/*
 * Pairs a Unicode code point with a CID, where a CID of -1 means unmapped. Invisibility is
 * computed once, and only cid can change later.
 */
package org.galteza.pdf2;

/**
 * A pair of associated Unicode and CID values.
 */
class UnicodeCidPair {
    protected final int uni;
    protected final boolean invisible;
    protected int cid;
    
    UnicodeCidPair(int unicode, int cid) {
        this.uni = unicode;
        this.cid = cid;
        this.invisible = PDFFont.isInvisible(unicode);
    }
    
    UnicodeCidPair(UnicodeCidPair copy) {
        this.uni = copy.uni;
        this.cid = copy.cid;
        this.invisible = copy.invisible;
    }

    boolean isUnmapped() {
        return cid == -1;
    }
    
    public String toString() {
        // Printable ASCII shows as a quoted character. Anything else shows as code point and CID,
        // e.g. U+263a:5.
        if (uni >= 32 && uni <= 127) {
            return "'"+((char)uni)+"'";
        } else {
            return "U+"+Integer.toHexString(uni)+":"+Integer.toString(cid);
        }
    }
}
