/*
 * Translates character codes to CIDs through the owning encoding's cmap, and CIDs back to codes
 * through its unicode map, optionally joining two UTF-16 units into one code first.
 */
package org.galteza.pdf2;

class CMapLookupMapping extends CMapEncoding.EncodingMapping {
   final boolean utf16;
   final CMapEncoding owner;

   CMapLookupMapping(CMapEncoding encoding, boolean utf16) {
      encoding.super();
      this.owner = encoding;
      this.utf16 = utf16;
   }

   /**
    * Reports a single-entry array holding only the cmap's maximum code.
    */
   int[] codes() {
      return new int[]{this.owner.cmap.getMaxCode()};
   }

   int toCid(int code) {
      if(this.utf16) {
         code = PDFFont.toSurrogatePair(code);
      }

      return this.owner.cmap.getCID(code);
   }

   int fromCid(int cid) {
      String unicode = this.owner.unicodeMap.getUnicode(cid);
      int result = 0;
      int code = 0;
      if(unicode != null) {
         if(unicode.length() == 1) {
            code = unicode.charAt(0);
            result = this.owner.cmap.getCID(code);
         } else if(this.utf16 && unicode.length() == 2) {
            // The first UTF-16 unit goes in the high 16 bits and the second in the low 16 bits, so
            // the cmap sees one int per surrogate pair.
            code = unicode.charAt(0) << 16 | unicode.charAt(1);
            result = this.owner.cmap.getCID(code);
         }
      }

      // A code is returned only if the cmap maps it back to the same CID; otherwise, or when the
      // unicode string is null or of another length, the result is 0.
      return result == cid?code:0;
   }
}
