package org.galteza.pdf2;

// Identity CMap: codes are two bytes long and each maps to the CID of the same value
final class IdentityCMap extends CMap {

    final String name;
    
    static final long serialVersionUID = -3502002774158643183L;
    
    IdentityCMap(String name) {
        super();
        this.name = name;
    }
    
    String getName() {
        return this.name;
    }
    
    public boolean isCompleteCode(final int n, final int n2) {
        // A code is complete once two bytes are read, whatever their values.
        return n2 == 2;
    }
    
    public int getCID(final int n) {
        // Each code maps to the CID of equal value.
        return n;
    }
}
