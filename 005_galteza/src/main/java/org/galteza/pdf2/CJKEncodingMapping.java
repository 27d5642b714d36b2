/*
 * Maps codepoints to CIDs through one CMap and maps CIDs back to codes through a lookup array. It
 * reports a CMap name that depends on whether the owning encoding uses any CID from its UTF-16
 * set.
 */
package org.galteza.pdf2;

// Synthetic class
class CJKEncodingMapping extends CMapEncoding.EncodingMapping {
        final CMap cmap;
        final int[] cid2code;
        final CMapEncoding enc;
        final int[] cidrange;
        final StandardCJKFont font;

        CJKEncodingMapping(StandardCJKFont outer, CMapEncoding parent, CMap map, int[] cidToCode, CMapEncoding encoding, int[] cidRange) {
                parent.super();
                font = outer;
                cmap = map;
                cid2code = cidToCode;
                enc = encoding;
                cidrange = cidRange;
        }

        int getCID(int cp) {
                // A no-break space (0xa0) is looked up as an ordinary space (0x20), so both get
                // the same CID.
                if (cp == 0xa0) {
                        cp = 0x20;
                }
                return cmap.getCID(PDFFont.normalizeCodepoint(cp));
        }

        int getCode(int cid) {
                // cid must lie within cid2code; a larger or negative value throws
                // ArrayIndexOutOfBoundsException.
                return cid2code[cid];
        }

        String getCMapName() {
                // Returns the map's own name when a used CID is in the UTF-16 set, and otherwise
                // the name of its alternate map.
                return enc.usesUTF16CIDs() ? cmap.getName() : cmap.getAlternate().getName();
        }

        CMap getCMap() {
                return null;
        }

        int[] getCIDRange() {
                return cidrange;
        }
}
