/*
 * Maps codes to CIDs and back without change, and reports the single code 0xFFFF.
 */
package org.galteza.pdf2;

class IdentityEncodingMapping extends CMapEncoding.EncodingMapping {
   final CMapEncoding owner;

   IdentityEncodingMapping(CMapEncoding encoding) {
      // The inner superclass needs its enclosing encoding.
      encoding.super();
      this.owner = encoding;
   }

   /**
    * Reports 0xFFFF.
    */
   int[] codes() {
      return new int[]{'\uffff'};
   }

   /**
    * Codes and CIDs are identical.
    */
   int toCid(int code) {
      return code;
   }

   int fromCid(int cid) {
      return cid;
   }
}
