package org.galteza.pdf2;

/**
 * <p>Support object, represents a PDF number tree.</p>
 *
 */
class NumberTree extends TypedDictionary {

    NumberTree() {
        setDirty();
        setEntry("Nums", new PDFArray(2));
    }

    /**
     * get the PDFObject used for the Nth page in the tree
     */
    PDFObject getPageEntry(int pageNumber) {
        // Pages are 1-based, and /Nums holds key,value pairs, so page 3's value sits at index 5.
        int pg = (pageNumber-1)*2+1;
        PDFArray nums = getArray("Nums");
        if (pg>=nums.size()) {
            return null;
        } else {
            return nums.get(pg);
       }
    }

    /**
     * get the PDFArray being used for the Nth page in the tree
     */
    PDFArray getPageArray(int pageNumber) {
        PDFObject obj = getPageEntry(pageNumber);
        return obj instanceof PDFArray ? (PDFArray)obj : null;
    }

    /**
     * Set the array used for the Nth page in the tree
     */
    void setPageEntry(int pg0, PDFObject arr) {
        // For page 2, key 1 goes at index 2 and the value at index 3. The key pg0-1 matches the
        // page's /StructParents.
        int k = (pg0-1)*2;
        int v = k + 1;
        PDFArray nums = getArray("Nums");
        if (v>=nums.size()) {
        }
        nums.set(k, PDFNumber.valueOf(pg0-1));
        nums.set(v, arr);
    }
    
}
