/*
 * Pairs two CMaps through the parent encoding and keeps a set of CIDs, so it can report whether
 * any CID already used by this encoding falls inside that set.
 */
package org.galteza.pdf2;

import java.util.BitSet;

// Synthetic class
class CJKCMapEncoding extends CMapEncoding {
        final BitSet utf16cids;
        final StandardCJKFont font;

        CJKCMapEncoding(StandardCJKFont outer, CMap map1, CMap map2, BitSet cids) {
                super(map1, map2);
                font = outer;
                utf16cids = cids;
        }

        boolean usesUTF16CIDs() {
                if (PDF.javaVersion >= 5) {
                        return utf16cids.intersects(getUsedCIDs());
                } else {
                        // The set is cloned so that and() leaves the shared field unchanged; a
                        // nonzero length means at least one CID is in both sets.
                        BitSet b = (BitSet)utf16cids.clone();
                        b.and(getUsedCIDs());
                        return b.length() > 0;
                }
        }
}
