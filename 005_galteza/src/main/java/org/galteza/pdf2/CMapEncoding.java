package org.galteza.pdf2;

import java.util.BitSet;

/**
 * The encoding of a composite (CID) font: a CMap from codes to CIDs, a map from CIDs to
 * Unicode, and the CIDs used so far.
 */
class CMapEncoding {

    final CMap cmap;
    final CMap unicodeMap;
    private final BitSet used = new BitSet();

    CMapEncoding(CMap cmap, CMap unicodeMap) {
        this.cmap = cmap;
        this.unicodeMap = unicodeMap;
    }

    /** The CID for a code, marking it used */
    int getCID(int code) {
        int cid = cmap.getCID(code);
        markUsed(cid);
        return cid;
    }

    synchronized void markUsed(int cid) {
        used.set(cid);
    }

    synchronized BitSet getUsedCIDs() {
        return (BitSet)used.clone();
    }

    /** Whether any CID used needs the UTF-16 form of the CMap; none does unless a subclass says so */
    boolean usesUTF16CIDs() {
        return false;
    }

    /** A way of mapping codes to CIDs and back, chosen by the font */
    class EncodingMapping {
    }
}
