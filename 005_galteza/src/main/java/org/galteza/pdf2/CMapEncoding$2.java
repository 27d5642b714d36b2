package org.galteza.pdf2;

class CMapEncoding$2 extends CMapEncoding.EncodingMapping {
   final CMapEncoding owner;

   CMapEncoding$2(CMapEncoding encoding) {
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
